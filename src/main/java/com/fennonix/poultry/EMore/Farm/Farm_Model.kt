/*
 * Holds one listing record as Gson reads it from JSON, with every key given by its @SerializedName
 * and every value kept as a String. Implementing Serializable lets a whole record be written with
 * Java serialization without converting fields one by one.
 */
package com.fennonix.poultry.EMore.Farm

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Because every parameter has a default, Kotlin also generates a no-arg constructor, so a key
 * absent from the JSON leaves "" instead of null. Numeric-looking values such as capacity, rent,
 * lat and lng stay text, and callers must parse them and handle "". Only likecount, userliked,
 * isfavorite and issold are var, so they can change after parsing.
 */
class Farm_Model(
    @SerializedName("likecount")
    var likecount: String = "",

    @SerializedName("userliked")
    var userliked: String = "",

    @SerializedName("isfavorite")
    var isfavorite: String = "",

    @SerializedName("id")
    val id: String = "",

    @SerializedName("userID")
    val userID: String = "",

    @SerializedName("categoryID")
    val categoryID: String = "",

    @SerializedName("provinceID")
    val provinceID: String = "",

    @SerializedName("type")
    val type: String = "",

    @SerializedName("shedStories")
    val shedStories: String = "",

    @SerializedName("height")
    val height: String = "",

    @SerializedName("width")
    val width: String = "",

    @SerializedName("capacity")
    val capacity: String = "",

    @SerializedName("rent")
    val rent: String = "",

    @SerializedName("description")
    val description: String = "",

    @SerializedName("phoneNo")
    val phoneNo: String = "",

    @SerializedName("citiesID")
    val citiesID: String = "",

    @SerializedName("city_name")
    val city_name: String = "",

    @SerializedName("provinceName")
    val provinceName: String = "",

    @SerializedName("divisionName")
    val divisionName: String = "",

    @SerializedName("address")
    val address: String = "",

    @SerializedName("images")
    val images: String = "",

    @SerializedName("videos")
    val videos: String = "",

    @SerializedName("date")
    val date: String = "",

    @SerializedName("likes")
    val likes: String = "",

    @SerializedName("view")
    val view: String = "",

    @SerializedName("status")
    val status: String = "",

    @SerializedName("lng")
    val lng: String = "",

    @SerializedName("lat")
    val lat: String = "",

    @SerializedName("expDate")
    val expDate: String = "",

    @SerializedName("issold")
    var issold: String = ""
) : Serializable
