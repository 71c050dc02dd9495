/*
 * Acts as a no-argument function that fetches ChickenDomestic_ViewModel through Koin on each call,
 * scoped to the owner's view model store with the optional qualifier and parameters.
 */
package com.fennonix.poultry.CChicken.DomesticFarming

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class ChickenDomesticActivityViewModelProvider(  val owner: ViewModelStoreOwner, val qualifier: Qualifier?, val function: (() -> ParametersHolder)?) : () -> ChickenDomestic_ViewModel {
    override fun invoke(): ChickenDomestic_ViewModel = owner.getViewModel<ChickenDomestic_ViewModel>(qualifier, function)
}
