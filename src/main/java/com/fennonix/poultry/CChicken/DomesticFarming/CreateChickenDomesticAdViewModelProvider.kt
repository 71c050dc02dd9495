/*
 * Acts as a function object that, each time it is invoked, fetches
 * CreateChickenDomesticAd_ViewModel from the owner through Koin's getViewModel, forwarding the
 * stored qualifier and parameters.
 */
package com.fennonix.poultry.CChicken.DomesticFarming

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class CreateChickenDomesticAdViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> CreateChickenDomesticAd_ViewModel {
    override fun invoke(): CreateChickenDomesticAd_ViewModel {
        // Because the instance lives in the owner's ViewModelStore, repeated calls on the same
        // owner return the existing view model.
        return owner.getViewModel(qualifier, CreateChickenDomesticAd_ViewModel::class, parameters)
    }
}
