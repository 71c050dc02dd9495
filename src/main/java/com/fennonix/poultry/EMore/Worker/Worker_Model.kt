/*
 * Holds one worker listing as Gson maps it from named JSON keys; every field is a String that
 * defaults to empty, and the class is Serializable.
 */
package com.fennonix.poultry.EMore.Worker

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only likecount, userliked, isfavorite and issold are var, so these four can be changed after
 * parsing, while every other field stays fixed once built.
 */
class Worker_Model(
    @SerializedName("likecount") var likecount: String = "",
    @SerializedName("userliked") var userliked: String = "",
    @SerializedName("isfavorite") var isfavorite: String = "",
    @SerializedName("id") val id: String = "",
    @SerializedName("userID") val userID: String = "",
    @SerializedName("categoryID") val categoryID: String = "",
    @SerializedName("provinceID") val provinceID: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("age") val age: String = "",
    @SerializedName("skill") val skill: String = "",
    @SerializedName("experience") val experience: String = "",
    @SerializedName("citiesID") val citiesID: String = "",
    @SerializedName("phoneNo") val phoneNo: String = "",
    @SerializedName("address") val address: String = "",
    @SerializedName("date") val date: String = "",
    @SerializedName("likes") val likes: String = "",
    @SerializedName("view") val view: String = "",
    @SerializedName("status") val status: String = "",
    @SerializedName("lng") val lng: String = "",
    @SerializedName("lat") val lat: String = "",
    @SerializedName("expDate") val expDate: String = "",
    @SerializedName("issold") var issold: String = "",
) : Serializable
