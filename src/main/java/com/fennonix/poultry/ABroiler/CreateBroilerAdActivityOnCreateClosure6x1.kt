package com.fennonix.poultry.ABroiler

import com.google.gson.JsonObject
import kotlin.jvm.internal.Lambda

internal class CreateBroilerAdActivityOnCreateClosure6x1(private val activity: CreateBroilerAdActivity) :
    Lambda<Unit>(0), ()->Unit {
    override fun invoke() {
        val jsonObject = JsonObject().apply {
            addProperty("post_id", activity.postId)
        }
        activity.homeViewModel.requestDeleteApi(jsonObject)
    }
}
