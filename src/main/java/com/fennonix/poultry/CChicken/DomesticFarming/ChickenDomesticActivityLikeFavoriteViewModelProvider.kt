/*
 * Acts as a no-argument function that returns LikeFavoriteViewModel, fetching it through Koin on
 * each call for the given owner's view model store with the optional qualifier and parameters.
 */
package com.fennonix.poultry.CChicken.DomesticFarming

import androidx.lifecycle.ViewModelStoreOwner
import com.fennonix.poultry.Retro.viewModel.LikeFavoriteViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class ChickenDomesticActivityLikeFavoriteViewModelProvider(  val owner: ViewModelStoreOwner, val qualifier: Qualifier?, val function: (() -> ParametersHolder)?) : () -> LikeFavoriteViewModel {
    override fun invoke(): LikeFavoriteViewModel = owner.getViewModel<LikeFavoriteViewModel>(qualifier, function)
}
