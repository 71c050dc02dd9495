/*
 * Builds a Retrofit client on an OkHttp client with 30-second connect, write and read timeouts and
 * full body logging. When the activity is created, it sends one fixed JSON object through the Api
 * interface's postEggLayer call. The call runs asynchronously through enqueue. Retrofit calls
 * onResponse for any HTTP reply, successful or not, and onFailure when no usable reply was
 * obtained. Outcomes are only logged, except I/O failures, which also show a long toast.
 */
package com.fennonix.poultry.Retrofit

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.fennonix.poultry.R
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RequestActivity : AppCompatActivity()  {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request)

        // Level.BODY logs request and response headers and bodies, so the JSON payloads built
        // below appear in logcat.
        val logging = HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.BODY)

        // Each timeout applies separately, not to the call as a whole: 30 s to connect, then 30 s
        // between writes and 30 s between reads.
        val httpClient = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build()

        val BASE_URL = " https://www.farmmarket.example/DEV/api/"
        // The Gson converter serialises the JsonObject request body and parses the reply into a
        // JsonObject, and the OkHttp client above supplies the timeouts and logging.
        val retrofit = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build()

       // Retrofit generates an implementation of the Api interface at runtime from its
       // annotations.
       val api = retrofit.create(Api::class.java)

        var broilerAdBody = JsonObject().apply {
            addProperty("user_id" , "1222")
            addProperty("category_id" , "1")
            addProperty("city_id" , "1")
            addProperty("weight" , "s")
            addProperty("type" , "1")
            addProperty("rateType" , "s")
            addProperty("rate" , "3")
            addProperty("less_on_cash" , "y")
            addProperty("seller_name" , "g")
            addProperty("seller_type" , "d")
            addProperty("address" , "d")
            addProperty("phone_no" , "h")
            addProperty("date" , "f")
        }


        // Every value is added as a JSON string, even numeric-looking ones, so the body carries
        // "category_id":"1" rather than 1.
        val eggLayerAdBody = JsonObject().apply {
            addProperty("user_id" , "10101a")
            addProperty("category_id" , "1")
            addProperty("egg_type" , "1344")
            addProperty("enter_grade" , "1344")
            addProperty("weight" , "1344")
            addProperty("rateType" , "1")
            addProperty("rate" , "1234")
            addProperty("city_id" , "1")
            addProperty("phone_no" , "1234432")
            addProperty("address" , "1234432")
            addProperty("date" , "1234432")
            addProperty("lng" , "1234432")
            addProperty("lat" , "1234432")
        }

        // Creating the Call sends nothing, and the request starts only at enqueue below.
        val call: Call<JsonObject> = api.postEggLayer(eggLayerAdBody)

        // enqueue runs the request on OkHttp's background threads, and on Android Retrofit
        // delivers these callbacks on the main thread, which lets onFailure show a Toast directly.
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

                // isSuccessful is true only for status codes 200–299, so replies such as 404 or
                // 500 arrive here rather than in onFailure.
                if (!response.isSuccessful) {

                    Log.e("112233", "Not Successful: " + response)

                    return
                }


                if (response.isSuccessful) {

                    Log.e("112233", "Response: " + response)

                }

            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                // IOException covers transport problems such as refused connections and the
                // 30-second timeouts, while other throwables, such as a reply Gson cannot convert,
                // take the else branch.
                if (t is IOException ) {

                    Toast.makeText(this@RequestActivity, "Internet might be slow", Toast.LENGTH_LONG).show()
                    Log.e("112233", "this is an actual network failure :( inform the user and possibly retry: " + t.message)

                }
                else {
                    Log.e("112233", "Network issue: " + t.localizedMessage)

                }
            }
        })

    }

}
