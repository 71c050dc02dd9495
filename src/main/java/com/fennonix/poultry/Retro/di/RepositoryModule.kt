/*
 * Koin module with one UsersRepository, whose constructor argument Koin resolves by type, and one
 * SharedPreferenceManager built on the Android context given to Koin.
 */
package com.fennonix.poultry.Retro.di

import com.fennonix.poultry.Retro.repository.UsersRepository
import com.fennonix.poultry.SharedPreferenceManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val repositoryModule = module {
    single { UsersRepository(get()) }
    single { SharedPreferenceManager(androidContext()) }
}
