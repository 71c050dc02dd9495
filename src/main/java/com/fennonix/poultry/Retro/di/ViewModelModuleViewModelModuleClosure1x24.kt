package com.fennonix.poultry.Retro.di

import com.fennonix.poultry.Retro.repository.UsersRepository
import com.fennonix.poultry.Retro.viewModel.UserViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x24 : Function2<Scope, DefinitionParameters, UserViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserViewModel = UserViewModel(scope.get<UsersRepository>())
}
