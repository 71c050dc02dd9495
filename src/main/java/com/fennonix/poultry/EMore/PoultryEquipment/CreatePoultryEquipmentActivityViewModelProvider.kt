/*
 * Resolves CreatePoultryEquipmentViewModel through Koin's ViewModel support, scoped to the given
 * ViewModelStoreOwner, each time the function is invoked.
 */
package com.fennonix.poultry.EMore.PoultryEquipment

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class CreatePoultryEquipmentActivityViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: Function0<ParametersHolder>?
) : Function0<CreatePoultryEquipmentViewModel> {

    override operator fun invoke(): CreatePoultryEquipmentViewModel {
        // The instance is kept in the owner's ViewModelStore, so repeated calls on the same owner
        // get the stored ViewModel rather than a new one.
        return owner.getViewModel(qualifier, CreatePoultryEquipmentViewModel::class, parameters)
    }
}
