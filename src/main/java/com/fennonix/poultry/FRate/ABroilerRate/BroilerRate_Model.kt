/*
 * Holds one rate row parsed by Gson. Every field is nullable and defaults to null, so absent keys
 * stay null; userliked is mutable so the adapter can store checkbox changes.
 */
package com.fennonix.poultry.FRate.ABroilerRate

import com.google.gson.annotations.SerializedName

class BroilerRate_Model(
    @SerializedName("id")val id:String? = null,
    @SerializedName("c_id")val c_id:String? = null,
    @SerializedName("city_name")val city_name:String? = null,
    @SerializedName("farm_rate")val farm_rate:String? = null,
    @SerializedName("loading")val loading:String? = null,
    @SerializedName("supply_rate")val supply_rate:String? = null,
   @SerializedName("rdate")val date:String? = null,
    @SerializedName("userliked")var userliked:String? = null)
