/*
 * Resolves a CreateDomesticAd_ViewModel through Koin for the stored owner, qualifier and
 * parameters each time it is invoked, so repeated calls get the owner's retained instance.
 */
package com.fennonix.poultry.DEggs.Domestic

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class CreateDomesticAdViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
): Function0<CreateDomesticAd_ViewModel>{

    override fun invoke(): CreateDomesticAd_ViewModel {
        return owner.getViewModel(qualifier, CreateDomesticAd_ViewModel::class, parameters)
    }
}
