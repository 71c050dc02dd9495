/*
 * Retrofit interface with one call: it POSTs a JSON body to eggLayer_post.php with an Accept:
 * application/json header and returns the reply as a JsonObject.
 */
package com.fennonix.poultry.Retrofit

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface Api {

    @Headers("Accept: application/json")
    @POST("eggLayer_post.php")
    fun postEggLayer(@Body body: JsonObject): Call<JsonObject>
}
