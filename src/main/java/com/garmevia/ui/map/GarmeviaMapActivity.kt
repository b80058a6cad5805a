/*
 * Shows a MapView and gives outside helpers such as EnableMyLocationAction,
 * MapConfirmClickListener and LocationRequester access to the map through its public fields. The
 * map arrives asynchronously from getMapAsync, and googleMap is set only then. After that,
 * EnableMyLocationAction runs right away if fine location is granted; otherwise a permission
 * request is made, and its answer returns through onRequestPermissionsResult. Results of the
 * settings request made with LOCATION_SETTINGS_REQUEST return in onActivityResult and reach the
 * requester's onResult. The activity forwards its lifecycle calls to the MapView, which the Maps
 * SDK requires.
 */
package com.garmevia.ui.map

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import app.map.location.EnableMyLocationAction
import app.map.location.LocationRequester
import app.map.location.MapConfirmClickListener
import app.map.location.PermissionDeniedDialogAction
import app.view.listeners.InvokeOnClickListener
import com.garmevia.garmevia.R
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng

/**
 * Location picker: the user moves the map, confirm returns the camera's latitude and longitude.
 */
class GarmeviaMapActivity : ComponentActivity() {
    /**
     * Stays null until getMapAsync delivers the map. moveToLocation reaches it with safe calls, so
     * a camera move requested before then is dropped silently.
     */
    var googleMap: GoogleMap? = null
    /**
     * Lazy because getSystemService only works once the activity has its context, which it lacks
     * at construction. The !! throws if the service is missing.
     */
    val locationManager = lazy { getSystemService(LocationManager::class.java)!! }
    /**
     * Built on first use with LOCATION_SETTINGS_REQUEST as its request code, which
     * onActivityResult compares against.
     */
    internal val locationRequester = lazy { LocationRequester(this, LOCATION_SETTINGS_REQUEST) }

    private val mapView by lazy { findViewById<MapView>(R.id.map_view)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.garmevia_activity_map)
        // The MapView must receive onCreate with the saved state before it can deliver the map.
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync { map ->
            googleMap = map
            // The permission is checked inside the callback, so the action only ever runs once a
            // map exists.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                EnableMyLocationAction(this, animate = false, moveCamera = true)()
            } else {
                // The answer comes back in onRequestPermissionsResult under
                // LOCATION_PERMISSION_REQUEST.
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_PERMISSION_REQUEST)
            }
        }
        findViewById<android.view.View>(R.id.confirm_button)!!.setOnClickListener(MapConfirmClickListener(this))
        // The my-location button animates the camera, while the automatic centring after the map
        // loads or after a grant jumps without animation.
        findViewById<android.view.View>(R.id.my_location_button)!!.setOnClickListener(InvokeOnClickListener {
            EnableMyLocationAction(this, animate = true, moveCamera = true)()
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Answers to any other request code are ignored here.
        if (requestCode != LOCATION_PERMISSION_REQUEST) return
        // firstOrNull treats an empty result, as from a cancelled request, as a denial, so the
        // dialog is shown.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            EnableMyLocationAction(this, animate = false, moveCamera = true)()
        } else {
            PermissionDeniedDialogAction(this)()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reading value creates the requester if needed. When onResult is unset, nothing happens.
        if (requestCode == locationRequester.value.requestCode) locationRequester.value.onResult?.invoke()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        // The MapView is paused before the activity, the reverse of the order used in onResume.
        mapView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        mapView.onDestroy()
        super.onDestroy()
    }

    companion object {
        private const val LOCATION_PERMISSION_REQUEST = 1
        private const val LOCATION_SETTINGS_REQUEST = 2

        /**
         * Each call asks LocationServices for a client bound to the given activity.
         */
        fun fusedLocationClient(activity: GarmeviaMapActivity): FusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(activity)

        /**
         * Centres the map on [location]; nothing moves without a fix or when [moveCamera] is off.
         */
        fun moveToLocation(activity: GarmeviaMapActivity, location: Location?, animate: Boolean, moveCamera: Boolean) {
            // A null fix or moveCamera set to false leaves the camera where it is.
            if (location == null || !moveCamera) return
            // Zoom is fixed at 15, e.g. a fix at 1.5, 2.5 becomes a 15-level view centred there.
            val update = CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 15f)
            // animate true glides the camera, false jumps it. Either call is skipped while
            // googleMap is still null.
            if (animate) activity.googleMap?.animateCamera(update) else activity.googleMap?.moveCamera(update)
        }
    }
}
