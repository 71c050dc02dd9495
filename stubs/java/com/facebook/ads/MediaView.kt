// Stand-in for com.facebook.ads.MediaView (Audience Network, an ad service whose SDK cannot load on the JVM):
// an empty View for the ad item layouts.
package com.facebook.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class MediaView(context: Context, attrs: AttributeSet?) : View(context, attrs)
