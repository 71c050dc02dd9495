/*
 * Shows a Google Map and either displays one fixed point or lets the user pick a point, then
 * returns the coordinates and a reverse-geocoded address to the activity that launched it.
 * onCreate reads the coordinates and HAS_EXTRA from the launch intent. With the flag set, the map
 * is display-only and the Done button is hidden. Without it, the map centers on a single network
 * fix and each tap moves the marker. The latitude, longitude and address fields are shared state:
 * addMarker writes the coordinates, a background thread writes address, and the Done button copies
 * all three into the result intent.
 */
package com.fennonix.poultry

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.provider.Settings.SettingNotFoundException
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import java.util.Locale

class MapActivity : AppCompatActivity(), OnMapReadyCallback {
    /**
     * Assigned only in onMapReady; the location listener and the map-click listener are installed
     * after that assignment, which is why their non-null uses of it hold.
     */
    var mMap: GoogleMap? = null
    var proDialog: ProgressDialog? = null
    /**
     * Written by the geocoding thread in getAddress and read by the Done button on the UI thread;
     * null or empty makes Done report RESULT_CANCELED.
     */
    var address: String? = null
    var hasExtra = false
    /**
     * Start as the launch intent's values and are overwritten by every marker placement, so Done
     * returns the last picked point.
     */
    var latitude = 0.0
    var longitude = 0.0

    private val mUiHandler = Handler(Looper.getMainLooper())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)

        findViewById<TextView>(R.id.toolbarTitle).text = "Map"
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        // Missing extras default to 0.0 and false, so a launch without extras opens in picking
        // mode.
        latitude = intent.getDoubleExtra(LATITUDE_EXTRA, 0.0)
        longitude = intent.getDoubleExtra(LONGITUDE_EXTRA, 0.0)
        hasExtra = intent.getBooleanExtra(HAS_EXTRA, false)
        findViewById<Button>(R.id.DoneBtn).visibility = if (hasExtra) View.GONE else View.VISIBLE

        // The result intent always carries all three extras, but the result code depends only on
        // the address. For example, a tap whose lookup threw leaves address null, so Done returns
        // RESULT_CANCELED.
        findViewById<Button>(R.id.DoneBtn).setOnClickListener {
            val intent = Intent()
            intent.putExtra(ADDRESS_EXTRA, address)
            intent.putExtra(LATITUDE_EXTRA, latitude)
            intent.putExtra(LONGITUDE_EXTRA, longitude)
            if (!address.isNullOrEmpty())
                setResult(Activity.RESULT_OK, intent)
            else
                setResult(Activity.RESULT_CANCELED, intent)
            finish()
        }

        // When location is off, the map is not started here; it starts only if the
        // settings-resolution dialog later returns RESULT_OK in onActivityResult.
        if (!isLocationEnabled(this)) {
            showLocationEnableDialog()
        } else {
            startMap()
        }
    }

    /**
     * The cast assumes the layout holds a SupportMapFragment with id map; getMapAsync later calls
     * onMapReady on this activity.
     */
    fun startMap() {
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    private fun showLocationEnableDialog() {
        // The request is never used for location updates. It only tells the settings client which
        // accuracy is wanted, so the check asks for high-accuracy location to be enabled.
        val locationRequest = LocationRequest()
        locationRequest.interval = 10
        locationRequest.smallestDisplacement = 10f
        locationRequest.fastestInterval = 10
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(locationRequest)
        val client = LocationServices.getSettingsClient(this)
        val task = client.checkLocationSettings(builder.build())
        task.addOnCompleteListener(object : OnCompleteListener<LocationSettingsResponse> {
            override fun onComplete(tsk: Task<LocationSettingsResponse>) {
                try {
                    // getResult rethrows a failed check as ApiException; returning normally means
                    // the settings already satisfy the request and nothing more happens.
                    tsk.getResult(ApiException::class.java)
                    // All location settings are satisfied.
                } catch (exception: ApiException) {
                    // Only RESOLUTION_REQUIRED is acted on; other status codes are ignored.
                    when (exception.statusCode) {
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                            // Cast to a resolvable exception.
                            val resolvable: ResolvableApiException =
                                exception as ResolvableApiException
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            resolvable.startResolutionForResult(this@MapActivity, 101)
                        } catch (e: IntentSender.SendIntentException) {
                            // Ignore the error.
                        } catch (e: ClassCastException) {
                            // Ignore the error.
                        }
                    }
                }
            }
        })
    }

    /**
     * Request code 101 matches the startResolutionForResult call above; any other result code for
     * it does nothing.
     */
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            101 -> when (resultCode) {
                RESULT_OK -> startMap()
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // This activity never requests permissions itself. Without either location permission, it
        // returns before enabling the my-location layer, installing the click listener or placing
        // any marker.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        mMap!!.isMyLocationEnabled = true
        mMap!!.uiSettings.isMyLocationButtonEnabled = true
        mMap!!.uiSettings.isZoomControlsEnabled = true

        // Picking mode: centers on the current fix and lets every tap replace the marker and start
        // a new address lookup.
        if (!hasExtra) {
            moveToCurrentLocation()

            googleMap.setOnMapClickListener { latLng -> addMarker(latLng) }
        } else {
            // Display mode: one marker at the intent coordinates at zoom 15, with no click
            // listener, so the point cannot be changed.
            val latLng = LatLng(latitude, longitude)
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15f)
            mMap?.clear()
            mMap?.addMarker(MarkerOptions().position(latLng))
            mMap?.animateCamera(cameraUpdate)
        }

    }

    private fun moveToCurrentLocation() {
        // Avoids attaching a dialog to an activity that is already closing.
        if (!isFinishing) {
            proDialog = ProgressDialog.show(this, "Loading", "Getting your location")
        }
        val locationManager =
            getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val locationListener: LocationListener = object : LocationListener {
            // addMarker first animates to zoom 16, then the animateCamera call below replaces that
            // animation, so the camera settles at zoom 15 on the fix.
            override fun onLocationChanged(location: Location) {
                val cameraUpdate =
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(location.latitude, location.longitude),
                        15f
                    )
                val latLng = LatLng(location.latitude, location.longitude)
                addMarker(latLng)
                mMap!!.animateCamera(cameraUpdate)
                // isFinishing never reverts to false, so whenever this branch runs the dialog was
                // created by the matching guard above.
                if (!isFinishing) {
                    proDialog!!.dismiss()
                }
            }

            override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
            override fun onProviderEnabled(provider: String) {}
            // Only shows a toast; no marker or address is produced.
            override fun onProviderDisabled(provider: String) {
                Toast.makeText(
                    this@MapActivity,
                    "Issue with device. Please restart your device.",
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        }
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Log.e("112233", "here5 returned")
            return
        }
        // Asks the network provider for exactly one fix, so the listener needs no removal. The
        // null looper delivers the callback on the calling thread, which here is the main thread,
        // where touching the map is allowed.
        locationManager.requestSingleUpdate("network", locationListener, null)
    }

    /**
     * Clears every marker first so at most one is shown. It stores the coordinates before starting
     * the thread, because the thread reads these fields.
     */
    private fun addMarker(latLng: LatLng) {
        val markerOptions = MarkerOptions()
        markerOptions.position(latLng)
        mMap?.clear()
        mMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))
        mMap?.addMarker(markerOptions)
        latitude = latLng.latitude
        longitude = latLng.longitude
        // Reverse geocoding runs off the UI thread
        Thread {
            Log.d("112233", "run: Thread: " + Thread.currentThread().name)
            // getFromLocation blocks while it performs the lookup, so calling it on the main
            // thread would stall the UI.
            getAddress(latitude, longitude)
        }.start()
    }

    /**
     * Extra keys shared by callers that build the launch intent and read the result intent.
     */
    companion object {
        var LATITUDE_EXTRA = "latitude"
        var LONGITUDE_EXTRA = "longitude"
        var HAS_EXTRA = "has_extra"
        var ADDRESS_EXTRA = "address"
    }

    private fun getAddress(lat: Double, lng: Double) {
        Log.d("112233", "Thread:" + Thread.currentThread().name)
        // Exactly 0.0 in either coordinate counts as no fix, such as the defaults when nothing
        // arrived; only the GPS toast is shown then.
        if (lat != 0.0 && lng != 0.0) {
            var addresses: MutableList<Address>? = null
            val geocoder = Geocoder(applicationContext, Locale.getDefault())
            try {
                // Asks for at most one result; if the call throws, addresses stays null.
                addresses = geocoder.getFromLocation(
                    lat,
                    lng,
                    1
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Only points with positive latitude and longitude are looked up. For example, (-33.9,
            // 18.4) skips the lookup result and sets address to the literal "My Location".
            if (lat > 0 && lng > 0) {
                try {
                    // A null or empty list throws here, and the catch below handles it. For
                    // example, a failed lookup makes addresses null, so address becomes null and
                    // the marker is removed.
                    address = addresses!![0].getAddressLine(0)
                    Log.e("112233", "Address: $address")

                    // Snapshot of the field, so the UI-thread lambda logs the value from this
                    // lookup even if address changes before it runs.
                    val finalAddress = address

                    runOnUiThread {
                        Log.d(
                            "112233",
                            "run: textview: " + Thread.currentThread().name
                        )

                        if (!TextUtils.isEmpty(finalAddress)) {
                            Log.e("112233", "Address found: $finalAddress")
                        }
                    }

                    addresses[0].subAdminArea
                    addresses[0].adminArea
                    addresses[0].countryName
                } catch (e: Exception) {
                    // Resetting address makes Done return RESULT_CANCELED. Clearing the map on the
                    // UI thread removes the marker that has no address.
                    address = null
                    runOnUiThread {
                        Toast.makeText(this, "Sorry! Could not get address.", Toast.LENGTH_SHORT)
                            .show()
                        mMap?.clear()
                    }
                    e.printStackTrace()
                }
            } else {
                address = "My Location"
            }
        } else runOnUiThread {
            Toast.makeText(
                this,
                "Issue with GPS. Restart GPS or set High accuracy in settings.",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * From KitKat on, it reads LOCATION_MODE: a missing setting counts as disabled, and any mode
     * other than OFF counts as enabled, battery saving included. On older versions, any non-empty
     * list of allowed providers counts as enabled.
     */
    private fun isLocationEnabled(context: Context): Boolean {
        var locationMode = 0
        var locationProviders: String

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            locationMode = try {
                Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
            } catch (e: SettingNotFoundException) {
                e.printStackTrace()
                return false
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF
        } else {
            locationProviders = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED
            )
            return !TextUtils.isEmpty(locationProviders)
        }
    }
}
