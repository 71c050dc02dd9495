/*
 * Deletes a worker post at a list position through the adapter's mainInterface when invoked.
 */
package com.fennonix.poultry.EMore.Worker

import com.google.gson.JsonObject

internal class WorkerAdapterDeleteConfirmed(
    private val model: Worker_Model,
    private val adapter: Worker_Adapter,
    private val position: Int

) : () -> Unit {

    override fun invoke() {
        val jsonObject = JsonObject()
        // Sends the model's id under the key post_id.
        jsonObject.addProperty("post_id", model.id)

        adapter.mainInterface.requestDeleteApi(position, jsonObject)
    }
}
