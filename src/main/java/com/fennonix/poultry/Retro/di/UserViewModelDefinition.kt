/*
 * Serves as a Koin factory that gives UserViewModel the UsersRepository from the calling scope.
 */
package com.fennonix.poultry.Retro.di

import com.fennonix.poultry.Retro.repository.UsersRepository
import com.fennonix.poultry.Retro.viewModel.UserViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UserViewModelDefinition : Function2<Scope, ParametersHolder, UserViewModel> {
    /**
     * Each call constructs a new UserViewModel, and any parameters are ignored.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): UserViewModel = UserViewModel(scope.get<UsersRepository>())
}
