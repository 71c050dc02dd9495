package com.fennonix.poultry.EMore.Farm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class FarmActivitySpecialInlinedViewModelDefaultClosure(private val owner: ViewModelStoreOwner, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<ViewModel> {
  override fun invoke(): ViewModel = owner.getViewModel<Farm_ViewModel>(qualifier, Farm_ViewModel::class, parameters);
}
