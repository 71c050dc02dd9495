/*
 * Acts as the Koin definition for MainDomesticFarmingViewModel, taking its UsersRepository from
 * the invoking scope.
 */
package com.fennonix.poultry.Retro.di

import com.fennonix.poultry.BDomesticFarming.MainDomesticFarmingViewModel
import com.fennonix.poultry.Retro.repository.UsersRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MainDomesticFarmingViewModelDefinition : Function2<Scope, ParametersHolder, MainDomesticFarmingViewModel> {
    /**
     * Parameters are ignored, and a new view model is created on each call.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): MainDomesticFarmingViewModel = MainDomesticFarmingViewModel(scope.get<UsersRepository>())
}
