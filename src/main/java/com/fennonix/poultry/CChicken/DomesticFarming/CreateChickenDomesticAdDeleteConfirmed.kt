/*
 * Acts as a callback that runs once a delete is confirmed: it builds a JSON body with the ad's
 * postId under "post_id" and passes it to requestDeleteApi.
 */
package com.fennonix.poultry.CChicken.DomesticFarming

import com.google.gson.JsonObject

internal class CreateChickenDomesticAdDeleteConfirmed(val ad: CreateChickenDomesticAd) : () -> Unit {
    override fun invoke() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("post_id", ad.postId)
        ad.viewModel.requestDeleteApi(jsonObject)
    }
}
