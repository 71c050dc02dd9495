/*
 * Sets up app-wide services once, when the process starts. It forces light mode, initializes the
 * Audience Network ads SDK, registers one notification channel, and starts Koin with the API,
 * repository, Retrofit and view-model modules. The channel id is kept in a companion property so
 * that other code posting notifications can use the same id.
 */
package com.fennonix.poultry

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.graphics.Color
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import com.facebook.ads.AudienceNetworkAds
import com.fennonix.poultry.Retro.di.apiModule
import com.fennonix.poultry.Retro.di.repositoryModule
import com.fennonix.poultry.Retro.di.retrofitModule
import com.fennonix.poultry.Retro.di.viewModelModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : Application() {
    companion object {
        /**
         * Notifications posted under this id use the channel's sound, light and vibration settings
         * once it has been registered in onCreate.
         */
        var NOTIFICATION_CHANNEL_ID = "my_channel"
    }

    override fun onCreate() {
        super.onCreate()
        // Light mode is set here, before any activity is created, so screens open in light mode
        // whatever the system setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        AudienceNetworkAds.initialize(this)
        createNotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            "${resources.getString(R.string.app_name)} notification"
        )


        // Koin has to start in onCreate, before any component resolves its dependencies.
        // androidContext makes the Application available to the modules.
        startKoin {
            androidContext(this@App)
            modules(listOf(apiModule, repositoryModule, retrofitModule, viewModelModule))
        }

    }

    private fun createNotificationChannel(id: String, name: String) {
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Notification channels only exist on Android O and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel(id, name, importance)

            mChannel.description = name
            mChannel.setShowBadge(true)
            mChannel.canShowBadge()
            mChannel.enableLights(true)
            mChannel.lightColor = Color.RED
            mChannel.enableVibration(true)
            // The values alternate wait and vibrate times in milliseconds: wait 100, vibrate 200,
            // wait 300, vibrate 400, wait 500.
            mChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500)

            // This runs on every launch, and the platform accepts creating a channel again with an
            // existing id.
            notificationManager.createNotificationChannel(mChannel)
        }
    }
}
