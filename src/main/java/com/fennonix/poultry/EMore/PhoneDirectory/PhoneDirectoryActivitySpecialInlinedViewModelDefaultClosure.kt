package com.fennonix.poultry.EMore.PhoneDirectory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Provider para obtener el PhoneDirectoryViewModel
 */
class PhoneDirectoryActivitySpecialInlinedViewModelDefaultClosure(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> ViewModel {
    override fun invoke() = owner.getViewModel<PhoneDirectoryViewModel>(qualifier, parameters)
}
