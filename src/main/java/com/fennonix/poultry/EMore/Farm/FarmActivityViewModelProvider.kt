/*
 * Supplies Farm_ViewModel. Each invoke asks Koin for it through the owner's ViewModelStore, so
 * calls for one owner share one instance.
 */
package com.fennonix.poultry.EMore.Farm

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class FarmActivityViewModelProvider(private val owner: ViewModelStoreOwner, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<Farm_ViewModel> {
  override fun invoke(): Farm_ViewModel = owner.getViewModel<Farm_ViewModel>(qualifier, Farm_ViewModel::class, parameters)
}
