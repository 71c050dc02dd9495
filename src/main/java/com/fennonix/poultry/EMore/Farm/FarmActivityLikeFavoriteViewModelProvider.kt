/*
 * Supplies FarmActivity's LikeFavoriteViewModel. Each invoke asks Koin for it through the owner's
 * ViewModelStore and passes qualifier and parameters on unchanged, so repeated calls on one owner
 * return the instance that store already holds.
 */
package com.fennonix.poultry.EMore.Farm

import androidx.lifecycle.ViewModelStoreOwner
import com.fennonix.poultry.Retro.viewModel.LikeFavoriteViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class FarmActivityLikeFavoriteViewModelProvider(private val owner: ViewModelStoreOwner, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<LikeFavoriteViewModel> {
  override fun invoke(): LikeFavoriteViewModel = owner.getViewModel<LikeFavoriteViewModel>(qualifier, LikeFavoriteViewModel::class, parameters)
}
