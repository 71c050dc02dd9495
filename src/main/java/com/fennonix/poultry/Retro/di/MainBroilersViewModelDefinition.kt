/*
 * Builds a MainBroilersViewModel for Koin and is the only definition here that needs two scope
 * lookups.
 */
package com.fennonix.poultry.Retro.di

import com.fennonix.poultry.ABroiler.MainBroilersViewModel
import com.fennonix.poultry.Retro.repository.UsersRepository
import com.fennonix.poultry.SharedPreferenceManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MainBroilersViewModelDefinition : Function2<Scope, ParametersHolder, MainBroilersViewModel> {
    /**
     * The repository is resolved before the SharedPreferenceManager, and they are passed in that
     * positional order; if either is missing from the scope, construction fails.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): MainBroilersViewModel = MainBroilersViewModel(scope.get<UsersRepository>(),scope.get<SharedPreferenceManager>())
}
