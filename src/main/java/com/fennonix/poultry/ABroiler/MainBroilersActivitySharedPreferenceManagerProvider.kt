/*
 * Fetches the SharedPreferenceManager from the Koin container reached through the given
 * ComponentCallbacks, wherever a () -> T factory is wanted.
 */
package com.fennonix.poultry.ABroiler

import android.content.ComponentCallbacks
import com.fennonix.poultry.SharedPreferenceManager
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class MainBroilersActivitySharedPreferenceManagerProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<SharedPreferenceManager> {

    /**
     * A null qualifier selects the unqualified SharedPreferenceManager definition, and parameters
     * are forwarded unchanged.
     */
    override fun invoke(): SharedPreferenceManager = callbacks.getKoin().get(SharedPreferenceManager::class,qualifier,parameters)
}
