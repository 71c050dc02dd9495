/*
 * Holds one record parsed from JSON by Gson, with each property bound by @SerializedName to a JSON
 * key that matches its name. Every property is a String that defaults to empty, and the class is
 * Serializable so instances can go through Java serialization.
 */
package com.fennonix.poultry.DEggs.Chicken

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Because every parameter has a default, Kotlin gives the JVM a no-argument constructor, so keys
 * missing from the JSON should stay "" rather than null. Counts, coordinates and dates stay as
 * text for callers to parse. Only the var properties, such as likecount, isfavorite and issold,
 * can change after parsing.
 */
class LayerEgg_Model(
    @SerializedName("likecount") var likecount: String = "",
    @SerializedName("userliked") var userliked: String = "",
    @SerializedName("isfavorite") var isfavorite: String = "",
   @SerializedName("id") val id: String = "",
    @SerializedName("userID") val userID: String = "",
   @SerializedName("categoryID") val categoryID: String = "",
    @SerializedName("eggType") val eggType: String = "",
    @SerializedName("tray") val tray: String = "",
   @SerializedName("weight") val weight: String= "",
    @SerializedName("rateType") val rateType: String = "",
   @SerializedName("rate") val rate: String = "",
    @SerializedName("citiesID") val citiesID: String = "",
   @SerializedName("city_name") val city_name: String = "",
   @SerializedName("provinceName") val provinceName: String = "",
    @SerializedName("divisionName") val divisionName: String = "",
    @SerializedName("phoneNo") val phoneNo: String ="",
    @SerializedName("address") val address: String ="",
    @SerializedName("likes") val likes: String ="",
    @SerializedName("view") val view: String ="",
    @SerializedName("date") val date: String ="",
    @SerializedName("status") val status: String ="",
    @SerializedName("lng") val lng: String ="",
    @SerializedName("lat") val lat: String ="",
    @SerializedName("expDate") val expDate: String ="",
    @SerializedName("provinceID") var provinceID: String ="",
    @SerializedName("viewcall") var viewcall: String ="",
    @SerializedName("viewwhatsapp") var viewwhatsapp: String ="",
    @SerializedName("viewshare") var viewshare: String ="",
    @SerializedName("divisionID") var divisionID: String = "",
    @SerializedName("issold") var issold: String = ""
):Serializable
