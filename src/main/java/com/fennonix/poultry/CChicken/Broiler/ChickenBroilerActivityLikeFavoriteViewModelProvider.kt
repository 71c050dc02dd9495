/*
 * Supplies the activity's LikeFavoriteViewModel on demand; as a Function0 it can back a lazy
 * delegate, and each call forwards the qualifier and parameter supplier to Koin's getViewModel for
 * the given owner.
 */
package com.fennonix.poultry.CChicken.Broiler

import androidx.lifecycle.ViewModelStoreOwner
import com.fennonix.poultry.Retro.viewModel.LikeFavoriteViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class ChickenBroilerActivityLikeFavoriteViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<LikeFavoriteViewModel> {

    override fun invoke(): LikeFavoriteViewModel {
        return owner.getViewModel<LikeFavoriteViewModel>(qualifier, LikeFavoriteViewModel::class, parameters)
    }
}
