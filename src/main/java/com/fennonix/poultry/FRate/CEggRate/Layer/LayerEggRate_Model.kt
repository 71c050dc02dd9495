/*
 * Holds a single mutable city string.
 */
package com.fennonix.poultry.FRate.CEggRate.Layer

class LayerEggRate_Model(var city: String)
