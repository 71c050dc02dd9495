package com.fennonix.poultry.CChicken.DomesticFarming

import com.google.gson.JsonObject

internal class CreateChickenDomesticAdOnCreateClosure10x1(val ad: CreateChickenDomesticAd) : () -> Unit {
    override fun invoke() {
        var jsonObject = JsonObject()
        jsonObject.addProperty("post_id", ad.postId)
        ad.viewModel.requestDeleteApi(jsonObject)
    }
}
