/*
 * Acts as a no-argument function that resolves SharedPreferenceManager from Koin's root scope on
 * each call; the opt-in is needed because it reaches that scope through Koin's internal scope
 * registry.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)
package com.fennonix.poultry.CChicken.DomesticFarming

import android.content.ComponentCallbacks
import com.fennonix.poultry.SharedPreferenceManager
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class ChickenDomesticActivitySharedPreferenceManagerProvider(val callbacks: ComponentCallbacks, val qualifier: Qualifier?, val function: (() -> ParametersHolder)?) : () -> SharedPreferenceManager {
    override fun invoke(): SharedPreferenceManager = callbacks.getKoin().scopeRegistry.rootScope.get<SharedPreferenceManager>(qualifier, function)
}
