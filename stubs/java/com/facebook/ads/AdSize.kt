// Stand-in for com.facebook.ads.AdSize (Audience Network, an ad service whose SDK cannot load on the JVM):
// only the size the app names.
package com.facebook.ads

class AdSize private constructor() {
    companion object {
        @JvmField
        val RECTANGLE_HEIGHT_250 = AdSize()
    }
}
