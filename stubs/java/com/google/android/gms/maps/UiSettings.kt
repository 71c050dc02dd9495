// Stand-in for com.google.android.gms.maps.UiSettings (play-services-maps needs Google Play services).
package com.google.android.gms.maps

class UiSettings internal constructor() {
    var isMyLocationButtonEnabled = false
    var isZoomControlsEnabled = false
}
