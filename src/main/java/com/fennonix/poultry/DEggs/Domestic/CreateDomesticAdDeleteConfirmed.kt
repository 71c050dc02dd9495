/*
 * When invoked, sends the ad's post id as a JSON post_id field to its view model's delete request.
 */
package com.fennonix.poultry.DEggs.Domestic

import com.google.gson.JsonObject

internal class CreateDomesticAdDeleteConfirmed(private val ad: CreateDomesticAd) : () -> Unit {
    override fun invoke() {
        val json = JsonObject()
        json.addProperty("post_id", ad.postId)
        ad.viewModel.requestDeleteApi(json)
    }
}
