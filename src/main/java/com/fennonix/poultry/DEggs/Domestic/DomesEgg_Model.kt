/*
 * Holds one domestic egg listing as decoded by Gson, with each property mapped from its JSON key
 * through @SerializedName. Implementing Serializable lets a whole listing be written with Java
 * serialization, for example into a Bundle.
 */
package com.fennonix.poultry.DEggs.Domestic

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property is a String defaulting to "", so the class gets a no-argument constructor and any
 * key missing from the JSON leaves its property at "". Only likecount, userliked, isfavorite and
 * issold are var, so just those four can be changed on an existing instance. The property eggcount
 * is read from the JSON key "eggCount".
 */
class DomesEgg_Model(
    @SerializedName("likecount") var likecount: String = "",
    @SerializedName("userliked") var userliked: String = "",
    @SerializedName("isfavorite") var isfavorite: String = "",
    @SerializedName("id") val id: String = "",
    @SerializedName("userID") val userID: String = "",
    @SerializedName("categoryID") val categoryID: String = "",
    @SerializedName("breed") val breed: String = "",
    @SerializedName("gender") val gender: String = "",
    @SerializedName("weight") val weight: String = "",
    @SerializedName("age") val age: String = "",
    @SerializedName("eggCount") val eggcount: String = "",
    @SerializedName("eggType") val eggType: String = "",
    @SerializedName("rateType") val rateType: String= "",
    @SerializedName("rate") val rate: String= "",
    @SerializedName("citiesID") val citiesID: String = "",
    @SerializedName("provinceID") val provinceID: String ="",
    @SerializedName("city_name") val city_name: String = "",
    @SerializedName("provinceName") val provinceName: String = "",
    @SerializedName("divisionName") val divisionName: String="",
    @SerializedName("phoneNo") val phoneNo: String = "",
    @SerializedName("address")val address: String = "",
    @SerializedName("images")val images: String = "",
    @SerializedName("videos")val videos: String = "",
    @SerializedName("likes") val likes: String = "",
    @SerializedName("view") val view: String="",
    @SerializedName("date") val date: String = "",
    @SerializedName("status") val status: String = "",
    @SerializedName("lng")val lng: String = "",
    @SerializedName("lat") val lat: String = "",
    @SerializedName("expDate") val expDate: String = "",
    @SerializedName("issold") var issold: String = "",
) : Serializable
