// Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps needs Google Play services).
package com.google.android.gms.maps

class CameraUpdate internal constructor()
