/*
 * Gson model of a backend reply to a write. status defaults to false, and a post's reply carries
 * the new ad's id in postedid.
 */
package com.fennonix.poultry.Retro.api.models.users

import com.google.gson.annotations.SerializedName

class ReturnedData(
    @SerializedName("status"       ) val status       : Boolean = false,
    @SerializedName("message"      ) val message      : String? = null,
    @SerializedName("postedid"     ) val postedid     : String? = null,
    @SerializedName("postedstatus" ) val postedstatus : String? = null
)
