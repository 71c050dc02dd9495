/*
 * Holds one phone-directory entry as Gson fills it from the JSON keys named in each
 * @SerializedName. Every parameter has a default, so Kotlin generates a no-argument constructor,
 * and keys missing from the JSON stay "" instead of null. Being Serializable, a whole entry can be
 * put into an Intent or Bundle.
 */
package com.fennonix.poultry.EMore.PhoneDirectory

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Counts and flags such as likecount, userliked and isfavorite are kept as strings, so callers
 * must parse them before doing arithmetic or boolean tests.
 */
class PhoneDirectory_Model (
     @SerializedName("id") var id: String = "",
     @SerializedName("userid") var userid: String="",
     @SerializedName("name") var name: String="",
     @SerializedName("serviceid") var serviceid: String="",
     @SerializedName("provinceid") var provinceid: String="",
     @SerializedName("cityid") var cityid: String="",
     @SerializedName("phoneno") var phoneno: String = "",
     @SerializedName("details") var details: String="",
     @SerializedName("view") val view: String="",
     @SerializedName("viewcall") val viewcall: String="",
     @SerializedName("viewwhatsapp") val viewwhatsapp: String="",
     @SerializedName("viewshare") val viewshare: String="",
     @SerializedName("divisionID") var divisionID: String="",
     @SerializedName("0") val zero: String="",
     @SerializedName("createdat") val date: String="",
     @SerializedName("likecount") var likecount: String="",
     @SerializedName("userliked") var userliked: String="",
     @SerializedName("isfavorite") var isfavorite: String="",
     @SerializedName("service") val service_name: String="",
     @SerializedName("city_name") val city_name: String="",
     @SerializedName("provinceName") val provinceName: String="",
     @SerializedName("divisionName") val divisionName: String="",
     @SerializedName("businessname") val businessname: String=""

) : Serializable
