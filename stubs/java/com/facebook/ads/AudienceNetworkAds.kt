// Stand-in for com.facebook.ads.AudienceNetworkAds (Audience Network, an ad service whose SDK cannot load on the JVM):
// initialize does nothing; no ad is ever loaded or shown.
package com.facebook.ads

import android.content.Context

object AudienceNetworkAds {
    @JvmStatic
    fun initialize(context: Context) {}
}
