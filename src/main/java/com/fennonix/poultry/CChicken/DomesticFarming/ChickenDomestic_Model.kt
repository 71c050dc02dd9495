/*
 * Holds one listing record parsed from JSON by Gson, with each constructor property's backing
 * field tied to its JSON key through @SerializedName. Every property is a String defaulting to "",
 * so keys absent from the JSON keep that empty value, and because every parameter has a default,
 * Kotlin also gives the class a no-argument constructor. Counts, rates, coordinates and dates all
 * stay as text, so callers must parse them themselves. Implementing Serializable lets instances go
 * through Java serialization, such as Intent or Bundle extras.
 */
package com.fennonix.poultry.CChicken.DomesticFarming

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Nine properties are var (the like, favourite, view, sold and province/division ID fields) so
 * they can change after parsing; the rest are read-only once built.
 */
@Suppress("SpellCheckingInspection")
class ChickenDomestic_Model(
    @field:SerializedName("likecount") var likecount: String = "",
    @field:SerializedName("userliked") var userliked: String = "",
    @field:SerializedName("isfavorite") var isfavorite: String = "",
    @field:SerializedName("id") val id: String = "",
    @field:SerializedName("userID") val userID: String = "",
    @field:SerializedName("categoryID") val categoryID: String = "",
    @field:SerializedName("hatcheryName") val hatcheryName: String = "",
    @field:SerializedName("hatcheryBreed") val hatcheryBreed: String = "",
    @field:SerializedName("grade") val grade: String = "",
    @field:SerializedName("gender") val gender: String = "",
    @field:SerializedName("rate") val rate: String = "",
    @field:SerializedName("citiesID") val citiesID: String = "",
    @field:SerializedName("city_name") val city_name: String = "",
    @field:SerializedName("provinceName") val provinceName: String = "",
    @field:SerializedName("divisionName") val divisionName: String = "",
    @field:SerializedName("chicksQuantity") val chicksQuantity: String = "",
    @field:SerializedName("chicksDeliveryDate") val chicksDeliveryDate: String = "",
    @field:SerializedName("phoneNo") val phoneNo: String = "",
    @field:SerializedName("address") val address: String = "",
    @field:SerializedName("logoImage") val logoImage: String = "",
    @field:SerializedName("rating") val rating: String = "",
    @field:SerializedName("likes") val likes: String = "",
    @field:SerializedName("view") val view: String = "",
    @field:SerializedName("date") val date: String = "",
    @field:SerializedName("status") val status: String = "",
    @field:SerializedName("lng") val lng: String = "",
    @field:SerializedName("lat") val lat: String = "",
    @field:SerializedName("expDate") val expDate: String = "",
    @field:SerializedName("provinceID") var provinceID: String = "",
    @field:SerializedName("viewcall") var viewcall: String = "",
    @field:SerializedName("viewwhatsapp") var viewwhatsapp: String = "",
    @field:SerializedName("viewshare") var viewshare: String = "",
    @field:SerializedName("divisionID") var divisionID: String = "",
    @field:SerializedName("issold") var issold: String = ""
) : Serializable
