package com.fennonix.poultry.CChicken.Broiler

import com.google.gson.JsonObject

internal class ChickenBroilerAdapterOnBindViewHolderClosure2x1(
    private val model: ChickenBroiler_Model,
    private val adapter: ChickenBroiler_Adapter,
    private val index: Int
) : (() -> Unit){
    override fun invoke() {
        val postObj = JsonObject()
        postObj.addProperty("post_id", model.id)
        adapter.mainInterface.requestDeleteApi(index, postObj)
    }
}
