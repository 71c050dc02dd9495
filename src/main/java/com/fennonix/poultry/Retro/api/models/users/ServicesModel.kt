/*
 * Gson model of one service row: a nullable id and a nullable service name.
 */
package com.fennonix.poultry.Retro.api.models.users

import com.google.gson.annotations.SerializedName

class ServicesModel(
    @SerializedName("id"      ) val id      : String? = null,
    @SerializedName("service" ) val service : String? = null
)
