// Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps needs Google Play services): the type only.
package com.google.android.gms.maps.model

class Marker internal constructor()
