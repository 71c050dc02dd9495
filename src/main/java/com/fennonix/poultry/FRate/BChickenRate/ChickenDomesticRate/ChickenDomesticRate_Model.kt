/*
 * Plain holder for one mutable city name string, set at construction.
 */
package com.fennonix.poultry.FRate.BChickenRate.ChickenDomesticRate

class ChickenDomesticRate_Model constructor(var city: String)
