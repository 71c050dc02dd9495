/*
 * Holds one chicken rate entry read by Gson. Each property takes the JSON key named in its
 * SerializedName annotation, so the key "rdate" is read into date.
 */
package com.fennonix.poultry.FRate.BChickenRate

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable string, so callers must parse rate and sale_rate and handle missing
 * values.
 */
class ChickenRate_Model (

    @SerializedName("id") val id: String? =null,
    @SerializedName("c_id") val c_id: String? =null,
    @SerializedName("city_name") val city_name: String? =null,
    @SerializedName("subcat_id") val subcat_id: String? =null,
    @SerializedName("rate") val rate: String? =null,
    @SerializedName("sale_rate") val sale_rate: String? =null,
    @SerializedName("name_of_breed") val name_of_breed: String? =null,
    @SerializedName("chick_type") val chick_type: String? =null,
    @SerializedName("rdate") val date: String? =null,

    )
