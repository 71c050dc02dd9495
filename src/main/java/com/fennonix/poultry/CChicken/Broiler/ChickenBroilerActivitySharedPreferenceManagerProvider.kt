/*
 * Opt-in is required because invoke reaches Koin's scopeRegistry, an internal API; each call
 * resolves SharedPreferenceManager from the root scope rather than an Android-scoped one, using
 * the given qualifier and parameter supplier.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)
package com.fennonix.poultry.CChicken.Broiler

import android.content.ComponentCallbacks
import com.fennonix.poultry.SharedPreferenceManager
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class ChickenBroilerActivitySharedPreferenceManagerProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?
) : Function0<SharedPreferenceManager> {
    override fun invoke(): SharedPreferenceManager {
        return callbacks.getKoin().scopeRegistry.rootScope.get<SharedPreferenceManager>(SharedPreferenceManager::class, qualifier, function)
    }
}
