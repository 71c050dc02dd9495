/*
 * Supplies the farm-ad view model on demand. Each invoke resolves it through Koin's getViewModel,
 * scoped to the stored owner and passing along the optional qualifier and parameter definition.
 */
package com.fennonix.poultry.EMore.Farm

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CreateFarmAdViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<CreateFarmAd_ViewModel> {
    override fun invoke(): CreateFarmAd_ViewModel {
        return owner.getViewModel(qualifier, CreateFarmAd_ViewModel::class, parameters)
    }
}
