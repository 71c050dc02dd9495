package com.fennonix.poultry.ABroiler

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class CreateBroilerAdActivitySpecialInlinedViewModelDefaultClosure(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (()-> ParametersHolder)?
) : Lambda<CreateBroilerAdViewModel>(0), ()->CreateBroilerAdViewModel {
    override fun invoke(): CreateBroilerAdViewModel = owner.getViewModel<CreateBroilerAdViewModel>(qualifier, parameters)
}
