package com.fennonix.poultry.Retro.di

import com.fennonix.poultry.DEggs.Chicken.CreateLayerEggAd_ViewModel
import com.fennonix.poultry.Retro.repository.UsersRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x7 : Function2<Scope, DefinitionParameters, CreateLayerEggAd_ViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CreateLayerEggAd_ViewModel = CreateLayerEggAd_ViewModel(scope.get<UsersRepository>())
}
