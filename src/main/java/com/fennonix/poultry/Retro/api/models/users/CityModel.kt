/*
 * Gson model of one city row. All four fields are nullable strings, so ids arrive and compare as
 * text, for example "92" rather than 92.
 */
package com.fennonix.poultry.Retro.api.models.users

import com.google.gson.annotations.SerializedName

class CityModel(
    @SerializedName("id"         ) val id         : String? = null,
    @SerializedName("city_name"  ) val city_name  : String? = null,
    @SerializedName("provinceID" ) val provinceID : String? = null,
    @SerializedName("divisionID" ) val divisionID : String? = null
)
