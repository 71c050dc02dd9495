// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps needs Google Play services).
package com.google.android.gms.maps

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
