@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)
package com.fennonix.poultry.DEggs.Domestic

import android.content.ComponentCallbacks

import com.fennonix.poultry.SharedPreferenceManager

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class DomesticEggActivitySpecialInlinedInjectDefaultClosure(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
) :
    Function0<Any?> {
    override fun invoke(): Any? {
        return callbacks.getKoin().scopeRegistry.rootScope
            .get<Any>(SharedPreferenceManager::class, qualifier, function)
    }
}
