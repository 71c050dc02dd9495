/*
 * Makes a CreatePoultryEquipmentViewModel for Koin from the UsersRepository held in the calling
 * scope, ignoring any supplied parameters.
 */
package com.fennonix.poultry.Retro.di

import com.fennonix.poultry.EMore.PoultryEquipment.CreatePoultryEquipmentViewModel
import com.fennonix.poultry.Retro.repository.UsersRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreatePoultryEquipmentViewModelDefinition : Function2<Scope, ParametersHolder, CreatePoultryEquipmentViewModel> {
    /**
     * Each invocation constructs a separate view model instance.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): CreatePoultryEquipmentViewModel = CreatePoultryEquipmentViewModel(scope.get<UsersRepository>())
}
