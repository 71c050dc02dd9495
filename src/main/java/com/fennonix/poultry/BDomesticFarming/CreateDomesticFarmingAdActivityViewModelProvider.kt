/*
 * Function object that returns CreateDomesticFarmingAdViewModel from Koin for the given
 * ViewModelStoreOwner and passes the optional qualifier and parameters through unchanged.
 */
package com.fennonix.poultry.BDomesticFarming

import androidx.lifecycle.ViewModelStoreOwner

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Lazily resolves the activity's view model through Koin
class CreateDomesticFarmingAdActivityViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> CreateDomesticFarmingAdViewModel {
    /**
     * Nothing is cached here. Each call goes back to Koin, which resolves the view model through
     * the owner's ViewModelStore.
     */
    override fun invoke(): CreateDomesticFarmingAdViewModel =
        owner.getViewModel<CreateDomesticFarmingAdViewModel>(
            qualifier,
            CreateDomesticFarmingAdViewModel::class,
            parameters
        )
}
