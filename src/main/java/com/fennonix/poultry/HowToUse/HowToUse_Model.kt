/*
 * Gson fills each field from the matching JSON key, and a key that is absent leaves its field
 * null.
 */
package com.fennonix.poultry.HowToUse

import com.google.gson.annotations.SerializedName

class HowToUse_Model(
    @SerializedName("id"    ) val id    : String? = null,
    @SerializedName("video" ) val video : String? = null,
    @SerializedName("date"  ) val date  : String? = null
)
