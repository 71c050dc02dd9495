/*
 * When invoked, builds a JSON body holding the model's id under "post_id" and passes it, with the
 * row position, to the adapter's mainInterface delete request.
 */
package com.fennonix.poultry.EMore.PoultryEquipment

import com.google.gson.JsonObject

internal class PoultryEquipmentAdapterDeleteConfirmed(
    private val model: PoultryEquipmentModel,
    private val adapter: PoultryEquipmentAdapter,
    private val position: Int
) : Function0<Unit> {

    override fun invoke() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("post_id", model.id)
        adapter.mainInterface.requestDeleteApi(position, jsonObject)
    }
}
