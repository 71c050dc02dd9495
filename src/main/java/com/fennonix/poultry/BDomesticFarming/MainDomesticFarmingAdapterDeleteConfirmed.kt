/*
 * A confirmed-delete callback that sends the model's id as post_id, together with the row index,
 * to the adapter's delete request.
 */
package com.fennonix.poultry.BDomesticFarming

import com.google.gson.JsonObject

internal class MainDomesticFarmingAdapterDeleteConfirmed(
    private val model: MainDomesticFarming_Model,
    private val adapter: MainDomesticFarming_Adapter,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("post_id", model.id)
        adapter.mainInterface.requestDeleteApi(index, jsonObject)
    }
}
