// Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps needs Google Play services): draws nothing;
// it keeps its settings and the click listener it is given.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class GoogleMap internal constructor() {

    fun interface OnMapClickListener {
        fun onMapClick(latLng: LatLng)
    }

    var isMyLocationEnabled = false

    val uiSettings = UiSettings()

    private var onMapClickListener: OnMapClickListener? = null

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        onMapClickListener = listener
    }

    fun clear() {}

    fun addMarker(options: MarkerOptions): Marker? = Marker()

    fun animateCamera(update: CameraUpdate) {}
}
