/*
 * Runs GarmeviaMapActivity under Robolectric, where the map and the fused location client are the
 * playservices shadows, and checks four paths: a last known fix, a first live update, GPS switched
 * off and a refused permission. Each test sets permission and GPS state through open(), then reads
 * the outcome from the shadow map, the activity's result or the next started activity. Work posted
 * to the main looper runs only when idle() drains it, so each step that triggers a callback is
 * followed by idle().
 */
package com.garmevia.ui.map

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class GarmeviaMapActivityTest {
    private val application = RuntimeEnvironment.getApplication()
    private val locationManager = application.getSystemService(LocationManager::class.java)

    /**
     * Builds a GPS-provider fix with only latitude and longitude set; the fused client shadow
     * reads the GPS provider alone.
     */
    private fun fix(latitude: Double, longitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
    }

    /**
     * Permission and provider state are set before setup() runs the activity through its
     * lifecycle, so they are already in place when it starts; with permission=false nothing is
     * granted and the check fails. The trailing idle() runs the onMapReady callback that
     * ShadowMapView posts, after which the tests expect googleMap to be set.
     */
    private fun open(permission: Boolean = true, gps: Boolean = true): GarmeviaMapActivity {
        if (permission) shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps)
        return Robolectric.buildActivity(GarmeviaMapActivity::class.java).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun clickOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Throws if googleMap is still null, which happens when the looper was not idled after the map
     * was requested.
     */
    private fun GarmeviaMapActivity.target() = googleMap!!.cameraPosition.target

    @Test
    fun lastKnownFixMovesTheCameraAndConfirmReturnsIt() {
        // Seeded before open(), so the shadow client's getLastLocation, which reads this value,
        // already has a fix when the activity asks for one.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(41.7, 44.8))
        val activity = open()
        assertTrue(activity.googleMap!!.isMyLocationEnabled)
        assertEquals(41.7, activity.target().latitude, 1e-6)

        // The result intent carries the chosen point: RESULT_OK with longitude 44.8, the same as
        // the seeded fix.
        activity.findViewById<android.view.View>(com.garmevia.garmevia.R.id.confirm_button).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(44.8, shadowOf(activity).resultIntent.getDoubleExtra("longitude", 0.0), 1e-6)
    }

    @Test
    fun withoutAFixOneFreshUpdateMovesTheCameraOnce() {
        // With no last known fix, the activity has to rely on location updates. The first
        // simulated fix (10, 20) moves the camera, and the second (30, 40) must leave it there, so
        // the target latitude stays 10.0.
        val activity = open()
        shadowOf(locationManager).simulateLocation(fix(10.0, 20.0))
        idle()
        shadowOf(locationManager).simulateLocation(fix(30.0, 40.0))
        idle()
        assertEquals(10.0, activity.target().latitude, 1e-6)
    }

    @Test
    fun gpsOffLeadsToLocationSettingsAndBack() {
        // With GPS off, my-location stays disabled and a dialog appears. Its OK button starts the
        // location source settings for a result.
        val activity = open(gps = false)
        assertFalse(activity.googleMap!!.isMyLocationEnabled)
        clickOk()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.intent.action)

        // The provider is re-enabled before the result is delivered, so the activity finds GPS on
        // when it handles the return and enables my-location.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        idle()
        assertTrue(activity.googleMap!!.isMyLocationEnabled)
    }

    @Test
    fun refusedPermissionLeadsToAppSettings() {
        // Without the permission, setup() leaves a pending request that Robolectric never answers.
        // The test therefore sends a denial back by hand, using the same request code and
        // permissions.
        val activity = open(permission = false)
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        clickOk()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
