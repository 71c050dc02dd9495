package com.fennonix.poultry.Retro.di

import com.fennonix.poultry.EMore.PhoneDirectory.PhoneDirectoryViewModel
import com.fennonix.poultry.Retro.repository.UsersRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x25 : Function2<Scope, DefinitionParameters, PhoneDirectoryViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PhoneDirectoryViewModel =
        PhoneDirectoryViewModel(scope.get<UsersRepository>())
}
