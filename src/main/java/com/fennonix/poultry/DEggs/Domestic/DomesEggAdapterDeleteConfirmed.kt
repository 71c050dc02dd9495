/*
 * When invoked, wraps the model's id as post_id and passes it with the row index to the adapter's
 * delete handler.
 */
package com.fennonix.poultry.DEggs.Domestic

import com.google.gson.JsonObject

internal class DomesEggAdapterDeleteConfirmed(
    private val model: DomesEgg_Model,
    private val adapter: DomesEgg_Adapter,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        val json = JsonObject()
        json.addProperty("post_id", model.id)
        adapter.mainInterface.requestDeleteApi(index, json)
    }
}
