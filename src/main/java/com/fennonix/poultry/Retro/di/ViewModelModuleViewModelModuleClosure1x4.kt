package com.fennonix.poultry.Retro.di

import com.fennonix.poultry.BDomesticFarming.CreateDomesticFarmingAdViewModel
import com.fennonix.poultry.Retro.repository.UsersRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x4 : Function2<Scope, DefinitionParameters, CreateDomesticFarmingAdViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CreateDomesticFarmingAdViewModel = CreateDomesticFarmingAdViewModel(scope.get<UsersRepository>())
}
