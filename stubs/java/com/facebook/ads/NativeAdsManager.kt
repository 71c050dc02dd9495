// Stand-in for com.facebook.ads.NativeAdsManager (Audience Network, an ad service whose SDK cannot load on the JVM):
// only its Listener, which the list screens implement; nothing ever calls it.
package com.facebook.ads

class NativeAdsManager private constructor() {
    interface Listener {
        fun onAdsLoaded()

        fun onAdError(error: AdError?)
    }
}
