package com.fennonix.poultry.Retro.di

import com.fennonix.poultry.CChicken.Broiler.CreateChickenBroilerAdViewModel
import com.fennonix.poultry.Retro.repository.UsersRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x6 : Function2<Scope, DefinitionParameters, CreateChickenBroilerAdViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CreateChickenBroilerAdViewModel = CreateChickenBroilerAdViewModel(scope.get<UsersRepository>())
}
