// Stand-in for com.facebook.ads.AdSettings (Audience Network, an ad service whose SDK cannot load on the JVM):
// does nothing.
package com.facebook.ads

object AdSettings {
    @JvmStatic
    fun addTestDevice(deviceIdHash: String) {}
}
