/*
 * Confirmation callback that puts the activity's postId under "post_id" in a JSON body and passes
 * it to the view model's delete request.
 */
package com.fennonix.poultry.CChicken.Broiler

import com.google.gson.JsonObject

internal class CreateChickenBroilerAdActivityDeleteConfirmed (private val activity: CreateChickenBroilerAdActivity) : Function0<Unit> {
    override fun invoke() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("post_id",activity.postId)
        activity.viewModel.requestDeleteApi(jsonObject)
    }
}
