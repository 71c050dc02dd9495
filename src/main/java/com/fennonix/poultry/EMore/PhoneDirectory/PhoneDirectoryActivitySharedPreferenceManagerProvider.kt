/*
 * Wraps a Koin lookup of SharedPreferenceManager as a no-argument function, resolved only when
 * invoked from the Koin instance reached through the given ComponentCallbacks.
 */
package com.fennonix.poultry.EMore.PhoneDirectory

import android.content.ComponentCallbacks
import com.fennonix.poultry.SharedPreferenceManager
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Provider that gets the SharedPreferenceManager
 */
class PhoneDirectoryActivitySharedPreferenceManagerProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> SharedPreferenceManager {
    /**
     * This is a plain Koin get, so the returned object's lifetime follows its Koin definition, not
     * a ViewModelStore.
     */
    override fun invoke() = callbacks.getKoin().get<SharedPreferenceManager>(qualifier, parameters)
}
