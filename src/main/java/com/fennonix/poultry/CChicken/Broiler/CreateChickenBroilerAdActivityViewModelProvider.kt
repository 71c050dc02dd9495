/*
 * Function object that, when invoked, asks Koin for a CreateChickenBroilerAdViewModel tied to the
 * given ViewModelStoreOwner. The optional qualifier and parameters are passed through unchanged.
 */
package com.fennonix.poultry.CChicken.Broiler

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CreateChickenBroilerAdActivityViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<CreateChickenBroilerAdViewModel> {
    override fun invoke(): CreateChickenBroilerAdViewModel {
        // Koin's getViewModel goes through the owner's ViewModelStore, so repeated invocations on
        // the same owner return the same instance.
        return owner.getViewModel(
            clazz = CreateChickenBroilerAdViewModel::class,
            qualifier = qualifier,
            parameters = parameters
        )
    }
}
