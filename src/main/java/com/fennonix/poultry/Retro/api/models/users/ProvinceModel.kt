/*
 * Gson model of one province row: its id and provinceName, both nullable strings.
 */
package com.fennonix.poultry.Retro.api.models.users

import com.google.gson.annotations.SerializedName

class ProvinceModel(
    @SerializedName("id"           ) val id           : String? = null,
    @SerializedName("provinceName" ) val provinceName : String? = null
)
