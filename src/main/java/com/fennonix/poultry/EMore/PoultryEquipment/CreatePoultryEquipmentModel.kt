/*
 * Holds an equipment ad's form fields as strings, each defaulting to empty, and is handed to the
 * repository's create or update call.
 */
package com.fennonix.poultry.EMore.PoultryEquipment

class CreatePoultryEquipmentModel(
    var post_id: String = "",
    var userid: String = "",
    var category_id: String = "",
    var item: String = "",
    var rate: String = "",
    var ratetype: String = "",
    var city_id: String = "",
    var province_id: String = "",
    var phone: String = "",
    var details: String = "",
    var quantity: String = "",
    var isdelivered: String = ""
)
