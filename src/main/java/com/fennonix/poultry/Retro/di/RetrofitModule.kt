/*
 * Koin module with one OkHttpClient and one Retrofit built on it. The client logs full request and
 * response bodies and allows 30 seconds each to connect, write and read.
 */
package com.fennonix.poultry.Retro.di

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// The backend's base URL; the system property "poultry.baseUrl" points it elsewhere (e.g. the replacement on this machine)
const val BASE_URL = " https://www.farmmarket.example/DEV/api/"

val retrofitModule = module {
    single {
        val logging = HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.BODY)

        OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build()
    }
    single {
        // The system property is read when Retrofit is first resolved, so it must be set before
        // that; trim() drops any space around the value, as at the start of BASE_URL.
        Retrofit.Builder()
                .baseUrl(System.getProperty("poultry.baseUrl", BASE_URL).trim())
                .addConverterFactory(GsonConverterFactory.create())
                .client(get<OkHttpClient>())
                .build()
    }
}
