/*
 * Gson-parsed egg-rate record whose fields are all nullable strings.
 */
package com.fennonix.poultry.FRate.CEggRate

import com.google.gson.annotations.SerializedName

/**
 * Keys absent from the JSON leave their property null; the "rdate" key fills the date property.
 */
class EggRate_Model(

    @SerializedName( "id" )
    val id: String? = null,

    @SerializedName( "c_id" )
    val c_id: String? = null,

    @SerializedName( "city_name" )
    val city_name: String? = null,

    @SerializedName( "subcat_id" )
    val subcat_id: String? = null,

    @SerializedName( "cage" )
    val cage: String? = null,

    @SerializedName( "floor" )
    val floor: String? = null,

    @SerializedName( "starter" )
    val starter: String? = null,

    @SerializedName( "rdate" )
    val date: String? = null

) {
}
