/*
 * A function object that looks up SharedPreferenceManager in the Koin container reached from the
 * given ComponentCallbacks, using the stored qualifier and parameters, each time it is invoked.
 */
package com.fennonix.poultry.BDomesticFarming

import android.content.ComponentCallbacks

import com.fennonix.poultry.SharedPreferenceManager

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainDomesticFarmingActivitySharedPreferenceManagerProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (ParametersDefinition)?
) : () -> SharedPreferenceManager {
    override fun invoke(): SharedPreferenceManager {
        return callbacks.getKoin().get(SharedPreferenceManager::class, qualifier, parameters)
    }
}
