// Stand-in for com.facebook.ads.NativeAd (Audience Network, an ad service whose SDK cannot load on the JVM):
// only the type of the adapters' (always empty) ad lists.
package com.facebook.ads

class NativeAd private constructor()
