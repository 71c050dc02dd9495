// Stand-in for com.google.android.gms.maps.model.MarkerOptions (play-services-maps needs Google Play services):
// nothing is drawn, so the position is taken and not kept.
package com.google.android.gms.maps.model

class MarkerOptions {
    fun position(latLng: LatLng): MarkerOptions = this
}
