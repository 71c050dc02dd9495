/*
 * Supplies the MainBroilersViewModel through Koin, fetched from the owner's ViewModelStore so one
 * owner gets one instance.
 */
package com.fennonix.poultry.ABroiler

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class MainBroilersActivityViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<MainBroilersViewModel> {

    /**
     * Qualifier and parameters are passed unchanged to getViewModel.
     */
    override fun invoke(): MainBroilersViewModel = owner.getViewModel(qualifier,MainBroilersViewModel::class,parameters)
}
