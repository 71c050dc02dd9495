// Stand-in for com.facebook.ads.NativeAdLayout (Audience Network, an ad service whose SDK cannot load on the JVM):
// a plain LinearLayout for the ad item layouts.
package com.facebook.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class NativeAdLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs)
