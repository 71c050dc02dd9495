/*
 * Supplies Koin with a CreateChickenBroilerAdViewModel built around the UsersRepository that the
 * calling scope resolves.
 */
package com.fennonix.poultry.Retro.di

import com.fennonix.poultry.CChicken.Broiler.CreateChickenBroilerAdViewModel
import com.fennonix.poultry.Retro.repository.UsersRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreateChickenBroilerAdViewModelDefinition : Function2<Scope, ParametersHolder, CreateChickenBroilerAdViewModel> {
    /**
     * The parameters holder goes unused; each call constructs a new view model, and Koin raises an
     * error if the scope has no UsersRepository.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): CreateChickenBroilerAdViewModel = CreateChickenBroilerAdViewModel(scope.get<UsersRepository>())
}
