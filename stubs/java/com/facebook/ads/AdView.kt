// Stand-in for com.facebook.ads.AdView (Audience Network, an ad service whose SDK cannot load on the JVM):
// an empty View that never loads or shows an ad.
package com.facebook.ads

import android.content.Context
import android.view.View

/**
 * placementId and adSize are ignored here; the real AdView uses them to request and size its ad.
 */
class AdView(context: Context, placementId: String, adSize: AdSize) : View(context) {
    fun loadAd() {}

    fun destroy() {}
}
