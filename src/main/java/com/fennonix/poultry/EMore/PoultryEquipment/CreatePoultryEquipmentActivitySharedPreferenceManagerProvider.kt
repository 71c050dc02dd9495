/*
 * Wraps a Koin lookup of SharedPreferenceManager in a no-argument function, so the lookup happens
 * only when the function is invoked rather than at construction.
 */
package com.fennonix.poultry.EMore.PoultryEquipment

import android.content.ComponentCallbacks
import com.fennonix.poultry.SharedPreferenceManager
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class CreatePoultryEquipmentActivitySharedPreferenceManagerProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: Function0<ParametersHolder>?
) : Function0<SharedPreferenceManager> {

    override operator fun invoke(): SharedPreferenceManager {
        // Each call asks Koin again; a null qualifier selects the unqualified definition and null
        // parameters pass none.
        return callbacks.getKoin().get(SharedPreferenceManager::class, qualifier, parameters)
    }
}
