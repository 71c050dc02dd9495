/*
 * Acts as the Koin definition for CreatePhoneDirectoryAdViewModel, with the Function2 signature
 * matching the scope-plus-parameters form Koin expects.
 */
package com.fennonix.poultry.Retro.di

import com.fennonix.poultry.EMore.PhoneDirectory.CreatePhoneDirectoryAdViewModel
import com.fennonix.poultry.Retro.repository.UsersRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreatePhoneDirectoryAdViewModelDefinition : Function2<Scope, ParametersHolder, CreatePhoneDirectoryAdViewModel> {
    /**
     * Builds the view model from the scope's UsersRepository alone, and resolution fails if none
     * is registered.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): CreatePhoneDirectoryAdViewModel = CreatePhoneDirectoryAdViewModel(scope.get<UsersRepository>())
}
