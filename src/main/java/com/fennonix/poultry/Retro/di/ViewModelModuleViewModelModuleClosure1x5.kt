package com.fennonix.poultry.Retro.di

import com.fennonix.poultry.BDomesticFarming.MainDomesticFarmingViewModel
import com.fennonix.poultry.Retro.repository.UsersRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x5 : Function2<Scope, DefinitionParameters, MainDomesticFarmingViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MainDomesticFarmingViewModel = MainDomesticFarmingViewModel(scope.get<UsersRepository>())
}
