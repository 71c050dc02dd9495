// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (play-services-maps needs Google Play services):
// nothing is drawn, so the camera move carries nothing.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdate = CameraUpdate()
}
