/*
 * Koin module providing one UserServices, created from the Retrofit single that retrofitModule
 * defines.
 */
package com.fennonix.poultry.Retro.di

import com.fennonix.poultry.Retro.api.requests.UserServices
import org.koin.dsl.module
import retrofit2.Retrofit

val apiModule = module {
    single { get<Retrofit>().create(UserServices::class.java) }
}
