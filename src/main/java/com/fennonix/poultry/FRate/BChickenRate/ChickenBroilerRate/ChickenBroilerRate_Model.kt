/*
 * Holds a single mutable city name string.
 */
package com.fennonix.poultry.FRate.BChickenRate.ChickenBroilerRate

class ChickenBroilerRate_Model(var city:String)
