/*
 * When invoked, asks Koin for the LayerEgg_ViewModel belonging to the given ViewModelStoreOwner,
 * with the optional qualifier and parameter supplier passed through. The instance lives in that
 * owner's ViewModelStore.
 */
package com.fennonix.poultry.DEggs.Chicken

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class LayerEggActivityViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<LayerEgg_ViewModel> {
    override fun invoke(): LayerEgg_ViewModel {
        return owner.getViewModel(
            clazz = LayerEgg_ViewModel::class,
            qualifier = this.qualifier,
            parameters = this.parameters
        )
    }
}
