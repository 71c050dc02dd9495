package com.fennonix.poultry

internal object MainActivityOnCreateClosure2x1x1 : () -> Unit {
    override fun invoke() = Unit
}
