/*
 * Runs once a delete is confirmed: it builds a JSON body with the post id and asks the adapter's
 * interface to delete that item at its list index.
 */
package com.fennonix.poultry.CChicken.DomesticFarming

import com.google.gson.JsonObject

internal class ChickenDomesticAdapterDeleteConfirmed(
    private val model: ChickenDomestic_Model,
    private val adapter: ChickenDomestic_Adapter,
    private val index: Int
) : (() -> Unit) {
    override fun invoke() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("post_id", model.id)
        adapter.mainInterface.requestDeleteApi(index, jsonObject)
    }
}
