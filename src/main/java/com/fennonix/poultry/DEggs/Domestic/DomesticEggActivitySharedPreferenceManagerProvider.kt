/*
 * Supplies SharedPreferenceManager on each invocation by resolving it from Koin's root scope. The
 * Koin instance is reached from the given ComponentCallbacks, and the optional qualifier and
 * parameters are passed to the lookup.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)
package com.fennonix.poultry.DEggs.Domestic

import android.content.ComponentCallbacks

import com.fennonix.poultry.SharedPreferenceManager

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class DomesticEggActivitySharedPreferenceManagerProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) :
    Function0<SharedPreferenceManager> {
    override fun invoke(): SharedPreferenceManager {
        // scopeRegistry is Koin internal API, which is why the file opts in to KoinInternalApi.
        // The lookup always goes to the root scope and never to a narrower one.
        return callbacks.getKoin().scopeRegistry.rootScope
            .get(SharedPreferenceManager::class, qualifier, parameters)
    }
}
