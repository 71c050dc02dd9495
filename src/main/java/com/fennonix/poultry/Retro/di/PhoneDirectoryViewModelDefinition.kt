/*
 * Supplies Koin with a PhoneDirectoryViewModel backed by the UsersRepository the scope resolves.
 */
package com.fennonix.poultry.Retro.di

import com.fennonix.poultry.EMore.PhoneDirectory.PhoneDirectoryViewModel
import com.fennonix.poultry.Retro.repository.UsersRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PhoneDirectoryViewModelDefinition : Function2<Scope, ParametersHolder, PhoneDirectoryViewModel> {
    /**
     * Nothing is read from the parameters holder, and every invocation returns a distinct
     * instance.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): PhoneDirectoryViewModel =
        PhoneDirectoryViewModel(scope.get<UsersRepository>())
}
