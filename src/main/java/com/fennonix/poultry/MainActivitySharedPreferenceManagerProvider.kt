/*
 * Resolves a SharedPreferenceManager from the Koin container reached through the given
 * ComponentCallbacks, passing the optional qualifier and parameter supplier on each invocation.
 */
package com.fennonix.poultry

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class MainActivitySharedPreferenceManagerProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?
) : () -> SharedPreferenceManager {
    override fun invoke() = callbacks.getKoin()
        .get<SharedPreferenceManager>(qualifier, function)
}
