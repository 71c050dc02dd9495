/*
 * A callback that does nothing when invoked and returns Unit.
 */
package com.fennonix.poultry

internal object MainActivityDismissError : () -> Unit {
    override fun invoke() = Unit
}
