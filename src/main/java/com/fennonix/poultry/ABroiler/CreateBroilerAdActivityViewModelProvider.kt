/*
 * A no-argument factory that resolves CreateBroilerAdViewModel through Koin from the given
 * ViewModelStoreOwner. It passes the optional qualifier and parameter supplier straight through,
 * so each call yields the owner-scoped instance.
 */
package com.fennonix.poultry.ABroiler

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class CreateBroilerAdActivityViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (()-> ParametersHolder)?
) : ()->CreateBroilerAdViewModel {
    override fun invoke(): CreateBroilerAdViewModel = owner.getViewModel<CreateBroilerAdViewModel>(qualifier, parameters)
}
