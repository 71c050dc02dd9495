/*
 * Works as a Koin factory that hands HowToUse_ViewModel the UsersRepository from the calling
 * scope.
 */
package com.fennonix.poultry.Retro.di

import com.fennonix.poultry.HowToUse.HowToUse_ViewModel
import com.fennonix.poultry.Retro.repository.UsersRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HowToUseViewModelDefinition : Function2<Scope, ParametersHolder, HowToUse_ViewModel> {
    /**
     * No runtime parameters are read; Koin raises an error here if the repository is not
     * registered.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): HowToUse_ViewModel = HowToUse_ViewModel(scope.get<UsersRepository>())
}
