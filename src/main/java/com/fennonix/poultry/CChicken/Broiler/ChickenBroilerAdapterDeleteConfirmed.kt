/*
 * When invoked, builds a JSON body holding the listing's id under post_id and passes it with the
 * row index to mainInterface.requestDeleteApi.
 */
package com.fennonix.poultry.CChicken.Broiler

import com.google.gson.JsonObject

internal class ChickenBroilerAdapterDeleteConfirmed(
    private val model: ChickenBroiler_Model,
    private val adapter: ChickenBroiler_Adapter,
    private val index: Int
) : (() -> Unit){
    override fun invoke() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("post_id", model.id)
        adapter.mainInterface.requestDeleteApi(index, jsonObject)
    }
}
