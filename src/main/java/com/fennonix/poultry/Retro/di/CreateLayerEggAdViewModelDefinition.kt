/*
 * Creates a CreateLayerEggAd_ViewModel for Koin, passing it the UsersRepository that the given
 * scope resolves.
 */
package com.fennonix.poultry.Retro.di

import com.fennonix.poultry.DEggs.Chicken.CreateLayerEggAd_ViewModel
import com.fennonix.poultry.Retro.repository.UsersRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreateLayerEggAdViewModelDefinition : Function2<Scope, ParametersHolder, CreateLayerEggAd_ViewModel> {
    /**
     * A new view model is returned on every call, and the parameters holder plays no part.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): CreateLayerEggAd_ViewModel = CreateLayerEggAd_ViewModel(scope.get<UsersRepository>())
}
