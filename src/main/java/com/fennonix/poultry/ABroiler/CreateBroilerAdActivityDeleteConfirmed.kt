/*
 * When invoked, wraps the activity's postId as the JSON field post_id and hands it to the view
 * model's delete request.
 */
package com.fennonix.poultry.ABroiler

import com.google.gson.JsonObject

internal class CreateBroilerAdActivityDeleteConfirmed(private val activity: CreateBroilerAdActivity) :
    ()->Unit {
    override fun invoke() {
        val jsonObject = JsonObject().apply {
            addProperty("post_id", activity.postId)
        }
        activity.homeViewModel.requestDeleteApi(jsonObject)
    }
}
