/*
 * Serves as a Koin factory for CreateDomesticFarmingAdViewModel, fetching its single
 * UsersRepository dependency from whichever scope invokes it.
 */
package com.fennonix.poultry.Retro.di

import com.fennonix.poultry.BDomesticFarming.CreateDomesticFarmingAdViewModel
import com.fennonix.poultry.Retro.repository.UsersRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreateDomesticFarmingAdViewModelDefinition : Function2<Scope, ParametersHolder, CreateDomesticFarmingAdViewModel> {
    /**
     * Any parameters passed in are ignored, so callers cannot inject a different repository
     * through them.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): CreateDomesticFarmingAdViewModel = CreateDomesticFarmingAdViewModel(scope.get<UsersRepository>())
}
