/*
 * Every field is a mutable String that defaults to an empty string, so the model can be built with
 * no arguments and filled one field at a time, with numbers, dates and coordinates all held as
 * text.
 */
package com.fennonix.poultry.CChicken.Broiler

class CreateChickenBroilerAd_Model(
    var post_id: String ="",
    var user_id: String ="",
    var category_id: String ="",
    var hatchery_name: String ="",
    var enter_grade: String ="",
    var chicks_quantity: String ="",
    var city_id: String ="",
    var province_id: String ="",
    var ratetype: String ="",
    var rate: String ="",
    var less_on_cash: String ="",
    var chicks_delivery_date: String ="",
    var address: String ="",
    var phone_no: String ="",
    var date: String ="",
    var lng: String ="",
    var lat: String ="",
)
