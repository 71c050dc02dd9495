/*
 * Runs once deletion is confirmed, sending the activity's post id as a JSON post_id field to the
 * view model's delete request.
 */
package com.fennonix.poultry.EMore.Farm

import com.google.gson.JsonObject

internal class CreateFarmAdDeleteConfirmed(private val activity: CreateFarmAd) : () -> Unit {
    override fun invoke() {
        val obj = JsonObject()
        obj.addProperty("post_id", activity.postId)
        activity.viewModel.requestDeleteApi(obj)
    }
}
