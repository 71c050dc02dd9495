/*
 * Holds one poultry equipment listing as Gson reads it from JSON, with each JSON key bound to a
 * property through @SerializedName. All values are kept as strings, including numeric ones such as
 * rate and likecount, so any arithmetic needs parsing first. The class implements Serializable, so
 * a whole listing can be written and restored by Java object serialization.
 */
package com.fennonix.poultry.EMore.PoultryEquipment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor, and a
 * key missing from the JSON leaves "" in place. The JSON key "0" lands in zero. Only businessname
 * and quantity are nullable. The var fields, such as likecount, userliked and isfavorite, can be
 * changed on an existing instance; the val fields are fixed once built.
 */
class PoultryEquipmentModel(
        @SerializedName("id")
        var id: String = "",
        @SerializedName("userid")
        var userid: String = "",//userid
        @SerializedName("categoryid")
        var categoryid: String = "",
        @SerializedName("item")
        var item: String = "",
        @SerializedName("rate")
        var rate: String = "",
        @SerializedName("ratetype")
        var ratetype: String = "",
        @SerializedName("provinceid")
        var provinceid: String = "",
        @SerializedName("cityid")
        var cityid: String = "",
        @SerializedName("details")
        var details: String = "",
        @SerializedName("phoneno")
        var phoneno: String = "",
        @SerializedName("createdat")
        var createdat: String = "",
        @SerializedName("expiredat")
        var expiredat: String = "",
        @SerializedName("divisionID")
        var divisionID: String = "",
        @SerializedName("view")
        val view: String = "",
        @SerializedName("viewcall")
        val viewcall: String = "",
        @SerializedName("viewwhatsapp")
        val viewwhatsapp: String = "",
        @SerializedName("viewshare")
        val viewshare: String = "",
        @SerializedName("city_name")
        val city_name: String = "",
        @SerializedName("provinceName")
        val provinceName: String = "",
        @SerializedName("divisionName")
        val divisionName: String = "",
        @SerializedName("0")
        val zero: String = "",
        @SerializedName("date")
        val date: String = "",
        @SerializedName("likecount")
        var likecount: String = "",
        @SerializedName("userliked")
        var userliked: String = "",
        @SerializedName("isfavorite")
        var isfavorite: String = "",
        @SerializedName("businessname")
        var businessname: String? = "",
        @SerializedName("image")
        var image: String = "",
        @SerializedName("quantity")
        var quantity: String? = "",
        @SerializedName("isdelivered")
        var isdelivered: String = ""
) : Serializable
