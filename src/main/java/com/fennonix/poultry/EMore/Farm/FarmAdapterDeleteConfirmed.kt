/*
 * Runs once a delete is confirmed: wraps the model's id as post_id and passes it, with the row
 * position, to the adapter's mainInterface.
 */
package com.fennonix.poultry.EMore.Farm

import com.google.gson.JsonObject

internal class FarmAdapterDeleteConfirmed(private val model: Farm_Model, private val adapter: Farm_Adapter, private val position: Int) : Function0<Unit> {
  override fun invoke() {
    val obj = JsonObject()
    obj.addProperty("post_id",model.id)
    adapter.mainInterface.requestDeleteApi(position,obj)
  }
}
