/*
 * Supplies DomesticEgg_ViewModel on demand through Koin, asking the given ViewModelStoreOwner for
 * it with the optional qualifier and parameters.
 */
package com.fennonix.poultry.DEggs.Domestic

import androidx.lifecycle.ViewModelStoreOwner

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class DomesticEggActivityViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) :
    Function0<DomesticEgg_ViewModel> {
    override fun invoke(): DomesticEgg_ViewModel {
        // The instance lives in the owner's ViewModelStore, so later calls get the same view model
        // and it outlasts configuration changes.
        return owner.getViewModel(qualifier, DomesticEgg_ViewModel::class, parameters)
    }
}
