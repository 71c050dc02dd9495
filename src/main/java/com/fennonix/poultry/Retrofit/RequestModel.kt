/*
 * Declares a class whose thirteen constructor parameters lack val or var, so none is kept as a
 * property.
 */
package com.fennonix.poultry.Retrofit

class RequestModel(user_id: Int, category_id: String, city_id: String, weight: String, type: String, rateType: String, rate: String, less_on_cash: String, seller_name: String, seller_type: String,
                   address: String, phone_no: String, date: String) {


}
