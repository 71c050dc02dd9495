package com.fennonix.poultry.EMore.PhoneDirectory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.fennonix.poultry.Retro.viewModel.LikeFavoriteViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Provider para obtener el LikeFavoriteViewModel
 */
class PhoneDirectoryActivitySpecialInlinedViewModelDefaultClosure2(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> ViewModel {
    override fun invoke() = owner.getViewModel<LikeFavoriteViewModel>(qualifier, parameters)
}
