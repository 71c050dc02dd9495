/*
 * Runs once a delete is confirmed, asking the adapter's main interface to delete the model's post.
 */
package com.fennonix.poultry.ABroiler

import com.google.gson.JsonObject

class MainBroilersAdapterDeleteConfirmed( private val model: MainBroilers_Model,private val adapter: MainBroilers_Adapter,private val index: Int):
    () -> Unit {
    override fun invoke() {
        val jsonObject = JsonObject()
        // post_id is the only field in the request body.
        jsonObject.addProperty("post_id", model.id)
        adapter.mainInterface.requestDeleteApi(index, jsonObject)

    }
}
