/*
 * Holds a farm ad's fields, from sizes and rent to location ids and coordinates, all as mutable
 * strings. Every field defaults to empty, so an instance can be built without arguments and filled
 * in later.
 */
package com.fennonix.poultry.EMore.Farm

class CreateFarmAd_Model(
    var post_id: String = "",
    var user_id:String = "",
    var category_id:String = "",
    var type:String = "",
    var shed_story:String = "",
    var height: String = "",
    var width: String = "",
    var capacity: String = "",
    var rent: String = "",
    var description: String = "",
    var city_id: String = "",
    var province_id:String = "",
    var phone_no: String = "",
    var address: String = "",
    var date:String = "",
    var status:String = "",
    var lng:String = "",
    var lat:String = ""
)
