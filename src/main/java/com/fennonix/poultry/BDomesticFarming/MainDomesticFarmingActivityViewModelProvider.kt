/*
 * A function object that resolves MainDomesticFarmingViewModel through Koin's getViewModel, scoped
 * to the given ViewModelStoreOwner with the stored qualifier and parameters.
 */
package com.fennonix.poultry.BDomesticFarming

import androidx.lifecycle.ViewModelStoreOwner

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainDomesticFarmingActivityViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (ParametersDefinition)?
) : () -> MainDomesticFarmingViewModel {
    override fun invoke(): MainDomesticFarmingViewModel {
        return owner.getViewModel(qualifier, MainDomesticFarmingViewModel::class, parameters)
    }
}
