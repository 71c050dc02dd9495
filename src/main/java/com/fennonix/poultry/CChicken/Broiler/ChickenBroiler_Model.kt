/*
 * Holds one broiler listing as decoded from JSON, with each property bound to its wire key by
 * SerializedName. Every value, including counts, rates, dates and coordinates, is kept as a
 * String, so callers must parse before doing arithmetic or comparisons.
 * ChickenBroilerAdapterDeleteConfirmed reads its id as the post_id to delete.
 */
package com.fennonix.poultry.CChicken.Broiler

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument constructor
 * that Gson can use, so a key missing from the JSON keeps its empty-string default. The JSON key
 * "0" maps to zero, since a Kotlin property cannot be named 0. likecount, userliked and isfavorite
 * are nullable vars, so an explicit JSON null can leave them null and code may overwrite them
 * later; eggType and the fields from weight onward are also var.
 */
class ChickenBroiler_Model(
    @SerializedName("likecount")
    var likecount: String? = "",
    @SerializedName("userliked")
    var userliked: String? = "",
    @SerializedName("isfavorite")
    var isfavorite: String? = "",

    @SerializedName("0")
    val zero: String = "",
    @SerializedName("id")
    val id: String = "",
    @SerializedName("userID")
    val userID: String = "",
    @SerializedName("categoryID")
    val categoryID: String = "",
    @SerializedName("eggType")
    var eggType: String = "",
    @SerializedName("hatcheryName")
    val hatcheryName: String = "",
    @SerializedName("grade")
    val grade: String = "",
    @SerializedName("chicksQuantity")
    val chicksQuantity: String = "",
    @SerializedName("citiesID")
    val citiesID: String = "",
    @SerializedName("city_name")
    val city_name: String = "",
    @SerializedName("provinceName")
    val provinceName: String = "",
    @SerializedName("divisionName")
    val divisionName: String = "",
    @SerializedName("rateType")
    val rateType: String = "",
    @SerializedName("rate")
    val rate: String = "",
    @SerializedName("lessOnCash")
    val lessOnCash: String = "",
    @SerializedName("chicksDeliveryDate")
    val chicksDeliveryDate: String = "",
    @SerializedName("phoneNo")
    val phoneNo: String = "",
    @SerializedName("address")
    val address: String = "",
    @SerializedName("logoImage")
    val logoImage: String = "",
    @SerializedName("rating")
    val rating: String = "",
    @SerializedName("likes")
    val likes: String = "",
    @SerializedName("view")
    val view: String = "",
    @SerializedName("date")
    val date: String = "",
    @SerializedName("status")
    val status: String = "",
    @SerializedName("lng")
    val lng: String = "",
    @SerializedName("lat")
    val lat: String = "",
    @SerializedName("expDate")
    val expDate: String = "",
    @SerializedName("weight")
    var weight: String = "",
    @SerializedName("tray")
    var tray: String = "",
    @SerializedName("provinceID")
    var provinceID: String = "",
    @SerializedName("viewcall")
    var viewcall: String = "",
    @SerializedName("viewwhatsapp")
    var viewwhatsapp: String = "",
    @SerializedName("viewshare")
    var viewshare: String = "",
    @SerializedName("divisionID")
    var divisionID: String = "",
    @SerializedName("issold")
    var issold: String = ""

) : Serializable
