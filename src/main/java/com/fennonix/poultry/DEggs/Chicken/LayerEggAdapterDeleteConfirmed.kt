/*
 * Runs once deletion of a post is confirmed. It builds a JSON body holding the post's id under
 * post_id and passes it, together with the list position, to the adapter's
 * mainInterface.requestDeleteApi.
 */
package com.fennonix.poultry.DEggs.Chicken

import com.google.gson.JsonObject

internal class LayerEggAdapterDeleteConfirmed(
    private val post: LayerEgg_Model,
    private val adapter: LayerEgg_Adapter,
    private val position: Int
) : Function0<Unit> {

    override fun invoke() {
        val jsonObject = JsonObject()
        jsonObject.addProperty(
            "post_id",
            post.id
        )

        adapter.mainInterface.requestDeleteApi(
            position,
            jsonObject
        )
    }
}
