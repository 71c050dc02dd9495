/*
 * Creates a PoultryEquipmentViewModel for Koin from the scope's UsersRepository.
 */
package com.fennonix.poultry.Retro.di

import com.fennonix.poultry.EMore.PoultryEquipment.PoultryEquipmentViewModel
import com.fennonix.poultry.Retro.repository.UsersRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PoultryEquipmentViewModelDefinition : Function2<Scope, ParametersHolder, PoultryEquipmentViewModel> {
    /**
     * The parameters go unused; Koin reports an error if no UsersRepository is available in the
     * scope.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): PoultryEquipmentViewModel = PoultryEquipmentViewModel(scope.get<UsersRepository>())
}
