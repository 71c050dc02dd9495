/*
 * A plain holder of one mutable city string, with no behavior.
 */
package com.fennonix.poultry.FRate.CEggRate.Domestic

class DomesticEggRate_Model (var city:String){}
