/*
 * Supplies PoultryEquipmentViewModel on demand by asking Koin for it against the given
 * ViewModelStoreOwner, with the stored qualifier and parameters.
 */
package com.fennonix.poultry.EMore.PoultryEquipment

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class PoultryEquipmentActivityViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: Function0<ParametersHolder>?
) : Function0<PoultryEquipmentViewModel> {

    override operator fun invoke(): PoultryEquipmentViewModel {
        // Parameters are used only when this owner has no stored instance yet; later calls return
        // the stored ViewModel and ignore them.
        return owner.getViewModel(
            qualifier,
            PoultryEquipmentViewModel::class,
            parameters
        )
    }
}
