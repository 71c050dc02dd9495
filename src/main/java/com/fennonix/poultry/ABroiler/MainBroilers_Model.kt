/*
 * Holds one broiler listing as parsed from JSON by Gson, each property bound to its JSON key
 * through SerializedName. Every value, including counts, rates, weights, coordinates and dates, is
 * kept as a String, so any caller doing arithmetic or comparisons must parse it first. The
 * property zero is bound to the JSON key "0".
 */
package com.fennonix.poultry.ABroiler

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Since every constructor parameter has a default, Kotlin also emits a no-argument constructor, so
 * Gson can create the object and any key missing from the JSON leaves that property as an empty
 * string. The var properties, such as likecount, userliked, isfavorite and issold, can be changed
 * after parsing, while the rest stay fixed. Serializable lets an instance pass through Java
 * serialization, for example as an Intent extra.
 */
class MainBroilers_Model(
    @SerializedName("likecount")
    var likecount: String = "",

    @SerializedName("userliked")
    var userliked: String = "",

    @SerializedName("isfavorite")
    var isfavorite: String = "",

    @SerializedName("id")
    val id: String = "",

    @SerializedName("userID")
    var userID: String = "",

    @SerializedName("categoryID")
    val categoryID: String = "",

    @SerializedName("weight")
    val weight: String = "",

    @SerializedName("type")
    val type: String = "",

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

    @SerializedName("sellerType")
    val sellerType: String = "",

    @SerializedName("sellerName")
    val sellerName: String = "",

    @SerializedName("phoneNo")
    val phoneNo: String = "",

    @SerializedName("address")
    val address: String = "",

    @SerializedName("likes")
    val likes: String = "",

    @SerializedName("view")
    val view: String = "",

    @SerializedName("date")
    val date: String = "",

    @SerializedName("status")
    val status: String = "",

    @SerializedName("viewStatus")
    val viewStatus: String = "",

    @SerializedName("lng")
    val lng: String = "",

    @SerializedName("lat")
    val lat: String = "",

    @SerializedName("expDate")
    val expDate: String = "",

    @SerializedName("0")
    val zero: String = "",

    @SerializedName("provinceID")
    val provinceID: String = "",

    @SerializedName("viewcall")
    val viewcall: String = "",

    @SerializedName("viewwhatsapp")
    val viewwhatsapp: String = "",

    @SerializedName("viewshare")
    val viewshare: String = "",

    @SerializedName("divisionID")
    var divisionID: String = "",

    @SerializedName("issold")
    var issold: String = "",

    ) : Serializable
