/*
 * Resolves LikeFavoriteViewModel through Koin against the given ViewModelStoreOwner whenever the
 * function is invoked, using the stored qualifier and parameters.
 */
package com.fennonix.poultry.EMore.PoultryEquipment

import androidx.lifecycle.ViewModelStoreOwner
import com.fennonix.poultry.Retro.viewModel.LikeFavoriteViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class PoultryEquipmentActivityLikeFavoriteViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: Function0<ParametersHolder>?
) : Function0<LikeFavoriteViewModel> {

    override operator fun invoke(): LikeFavoriteViewModel {
        // The owner's ViewModelStore decides whether an existing instance is returned; the
        // parameters only matter when a new one is created.
        return owner.getViewModel(
    qualifier,
    LikeFavoriteViewModel::class,
    parameters)
    }
}
