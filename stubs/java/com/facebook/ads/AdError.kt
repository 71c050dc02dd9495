// Stand-in for com.facebook.ads.AdError (Audience Network, an ad service whose SDK cannot load on the JVM):
// the error a listener is given.
package com.facebook.ads

class AdError(val errorCode: Int, val errorMessage: String?)
