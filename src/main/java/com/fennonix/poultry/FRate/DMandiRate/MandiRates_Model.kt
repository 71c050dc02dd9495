/*
 * Holds one mandi rate row for Gson, each property mapped to the JSON key of the same name.
 */
package com.fennonix.poultry.FRate.DMandiRate

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable String defaulting to null, so rates stay text.
 */
data class MandiRates_Model (

    @SerializedName(value = "id")
    val id:String?=null,

    @SerializedName(value = "city_name")
    val city_name:String?=null,

    @SerializedName(value = "start_rate")
    val start_rate:String?=null,

    @SerializedName(value = "farm_rate")
    val farm_rate:String?=null,

    @SerializedName(value = "close_rate")
    val close_rate:String?=null,

    @SerializedName(value = "point")
    val point:String?=null,

    @SerializedName(value = "date")
    val date:String?=null


)
