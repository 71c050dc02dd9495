/*
 * Builds a DomesticEgg_ViewModel for Koin from the UsersRepository that the scope provides.
 */
package com.fennonix.poultry.Retro.di

import com.fennonix.poultry.DEggs.Domestic.DomesticEgg_ViewModel
import com.fennonix.poultry.Retro.repository.UsersRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DomesticEggViewModelDefinition : Function2<Scope, ParametersHolder, DomesticEgg_ViewModel> {
    /**
     * The parameters are unused, and a fresh view model comes back on every call.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): DomesticEgg_ViewModel = DomesticEgg_ViewModel(scope.get<UsersRepository>())
}
