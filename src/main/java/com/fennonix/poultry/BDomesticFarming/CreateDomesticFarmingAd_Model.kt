/*
 * Holds a domestic-farming ad's fields, passed to the repository's create and update calls.
 */
package com.fennonix.poultry.BDomesticFarming

/**
 * Every field is a mutable String defaulting to empty, so an instance can be built bare and filled
 * later.
 */
class CreateDomesticFarmingAd_Model(
    var post_id :String = "",
    var user_id :String = "",
    var category_id :String = "",
    var gender :String = "",
    var breed :String = "",
    var weight :String = "",
    var age :String = "",
    var quantity :String = "",
    var ratetype :String = "",
    var less_on_cash :String = "",
    var rate :String = "",
    var city_id :String = "",
    var province_id :String = "",
    var chicks_delivery_date :String = "",
    var phone_no :String = "",
    var address :String = "",
    var date :String = "",
    var lng :String = "",
    var lat :String = "",
    var detail :String = "")
