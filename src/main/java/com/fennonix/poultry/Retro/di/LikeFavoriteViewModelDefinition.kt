/*
 * Provides Koin with a LikeFavoriteViewModel built from the UsersRepository resolved in the given
 * scope.
 */
package com.fennonix.poultry.Retro.di

import com.fennonix.poultry.Retro.repository.UsersRepository
import com.fennonix.poultry.Retro.viewModel.LikeFavoriteViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LikeFavoriteViewModelDefinition : Function2<Scope, ParametersHolder, LikeFavoriteViewModel> {
    /**
     * The parameters are not consulted, so the scope alone determines which repository the view
     * model receives.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): LikeFavoriteViewModel = LikeFavoriteViewModel(scope.get<UsersRepository>())
}
