/*
 * Returns the MainActivityViewModel that Koin provides for the given ViewModelStoreOwner, passing
 * on an optional qualifier and parameter supplier.
 */
package com.fennonix.poultry

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class MainActivityViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?
) : () -> MainActivityViewModel {
    override fun invoke() = owner.getViewModel<MainActivityViewModel>(qualifier, function)
}
