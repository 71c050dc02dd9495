/*
 * Supplies a LikeFavoriteViewModel on demand through Koin, fetched from the given
 * ViewModelStoreOwner's store so calls for one owner share its instance.
 */
package com.fennonix.poultry.ABroiler

import androidx.lifecycle.ViewModelStoreOwner
import com.fennonix.poultry.Retro.viewModel.LikeFavoriteViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class MainBroilersActivityLikeFavoriteViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<LikeFavoriteViewModel> {

    /**
     * Qualifier and parameters pass straight through to Koin's getViewModel.
     */
    override fun invoke(): LikeFavoriteViewModel = owner.getViewModel(qualifier,LikeFavoriteViewModel::class,parameters)
}
