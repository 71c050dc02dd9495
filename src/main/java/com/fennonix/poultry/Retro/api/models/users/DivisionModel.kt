/*
 * Gson model of one division row. Like the other fields, provinceID is text and may be null.
 */
package com.fennonix.poultry.Retro.api.models.users

import com.google.gson.annotations.SerializedName

class DivisionModel(
    @SerializedName("id"           ) val id           : String? = null,
    @SerializedName("divisionName" ) val divisionName : String? = null,
    @SerializedName("provinceID"   ) val provinceID   : String? = null
)
