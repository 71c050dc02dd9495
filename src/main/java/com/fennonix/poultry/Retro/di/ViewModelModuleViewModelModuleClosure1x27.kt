package com.fennonix.poultry.Retro.di

import com.fennonix.poultry.EMore.PoultryEquipment.PoultryEquipmentViewModel
import com.fennonix.poultry.Retro.repository.UsersRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x27 : Function2<Scope, DefinitionParameters, PoultryEquipmentViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PoultryEquipmentViewModel = PoultryEquipmentViewModel(scope.get<UsersRepository>())
}
