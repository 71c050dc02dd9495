/*
 * Runs once a delete is confirmed, sending the activity's postId under the key post_id to the view
 * model's delete request.
 */
package com.fennonix.poultry.BDomesticFarming

import com.google.gson.JsonObject

internal class CreateDomesticFarmingAdActivityDeleteConfirmed(
    private val activity: CreateDomesticFarmingAdActivity
) : () -> Unit {
    override fun invoke() {
        val obj = JsonObject()
        obj.addProperty("post_id", activity.postId)
        activity.viewModel.requestDeleteApi(obj)
    }
}
