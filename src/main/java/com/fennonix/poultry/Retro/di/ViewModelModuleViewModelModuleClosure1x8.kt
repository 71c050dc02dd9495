package com.fennonix.poultry.Retro.di

import com.fennonix.poultry.DEggs.Chicken.LayerEgg_ViewModel
import com.fennonix.poultry.Retro.repository.UsersRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x8 : Function2<Scope, DefinitionParameters, LayerEgg_ViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LayerEgg_ViewModel = LayerEgg_ViewModel(scope.get<UsersRepository>())
}
