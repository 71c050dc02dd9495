// Stand-in for com.google.android.gms.maps.model.LatLng (play-services-maps needs Google Play services).
package com.google.android.gms.maps.model

/**
 * Latitude and longitude are kept as given, not clamped or wrapped as the real LatLng does.
 */
data class LatLng(val latitude: Double, val longitude: Double)
