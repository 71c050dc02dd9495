/*
 * Creates a LayerEgg_ViewModel for Koin, wired to the scope's UsersRepository.
 */
package com.fennonix.poultry.Retro.di

import com.fennonix.poultry.DEggs.Chicken.LayerEgg_ViewModel
import com.fennonix.poultry.Retro.repository.UsersRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LayerEggViewModelDefinition : Function2<Scope, ParametersHolder, LayerEgg_ViewModel> {
    /**
     * Every call builds a new instance, and the parameters holder is ignored.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): LayerEgg_ViewModel = LayerEgg_ViewModel(scope.get<UsersRepository>())
}
