/*
 * Defers resolving PhoneDirectoryViewModel through Koin until invoked, using the given owner,
 * optional qualifier and optional parameters factory.
 */
package com.fennonix.poultry.EMore.PhoneDirectory

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Provider that gets the PhoneDirectoryViewModel
 */
class PhoneDirectoryActivityViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> PhoneDirectoryViewModel {
    /**
     * The instance lives in the owner's ViewModelStore, so calls return the same model while that
     * store exists.
     */
    override fun invoke() = owner.getViewModel<PhoneDirectoryViewModel>(qualifier, parameters)
}
