/*
 * Wraps a Koin lookup of LikeFavoriteViewModel as a no-argument function, so the model is only
 * resolved when invoked, using the given owner, optional qualifier and optional parameters.
 */
package com.fennonix.poultry.EMore.PhoneDirectory

import androidx.lifecycle.ViewModelStoreOwner
import com.fennonix.poultry.Retro.viewModel.LikeFavoriteViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Provider that gets the LikeFavoriteViewModel
 */
class PhoneDirectoryActivityLikeFavoriteViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> LikeFavoriteViewModel {
    /**
     * Resolution goes through the owner's ViewModelStore, so repeated calls return the same
     * instance while that store lives.
     */
    override fun invoke() = owner.getViewModel<LikeFavoriteViewModel>(qualifier, parameters)
}
