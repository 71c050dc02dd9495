/*
 * The opt-in covers the Koin-internal scopeRegistry used below. Each invoke resolves
 * SharedPreferenceManager from the root scope of the Koin instance reached through callbacks. With
 * a null qualifier that is repositoryModule's single, so every call returns the same manager.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.fennonix.poultry.EMore.Farm

import android.content.ComponentCallbacks
import com.fennonix.poultry.SharedPreferenceManager
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class FarmActivitySharedPreferenceManagerProvider(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<SharedPreferenceManager> {
  override fun invoke(): SharedPreferenceManager = callbacks.getKoin().scopeRegistry.rootScope.get<SharedPreferenceManager>(SharedPreferenceManager::class, qualifier, parameters)
}
