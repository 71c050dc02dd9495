/*
 * Produces the activity's ChickenBroiler_ViewModel when invoked, via Koin's getViewModel on the
 * given owner, so the instance lives in that owner's ViewModelStore and is reused across calls on
 * it.
 */
package com.fennonix.poultry.CChicken.Broiler

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class ChickenBroilerActivityViewModelProvider(
    private val owner: ViewModelStoreOwner, private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<ChickenBroiler_ViewModel> {
    override fun invoke(): ChickenBroiler_ViewModel {
        return owner.getViewModel<ChickenBroiler_ViewModel>(qualifier, ChickenBroiler_ViewModel::class, parameters)
    }
}
