/*
 * Answers a web app's location requests and sends every answer to evaluate as a
 * WebAppScripts.geodataScript. getLocation sends a null location when either permission is
 * missing. Otherwise it sends the last known GPS fix, or registers a listener that answers with
 * the first new fix and then unregisters itself. Waiting listeners are kept in pending by request
 * id, so cancelLocation can unregister one.
 */
package app.bridge

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import app.bridge.events.LocationEvents
import app.storage.PermissionStorage

/**
 * Answers location requests with the last known GPS fix, or the next one.
 */
internal class LocationHandler(
    private val activity: Activity,
    private val appId: String,
    private val permissions: PermissionStorage,
    private val evaluate: (String) -> Unit
) : LocationEvents {
    private val locationManager = activity.getSystemService(LocationManager::class.java)

    /**
     * Requests waiting for a fix, by request id.
     */
    private val pending = mutableMapOf<String, LocationListener>()

    /**
     * The lint warning is suppressed because the body checks the runtime permission itself before
     * any location call.
     */
    @SuppressLint("MissingPermission")
    override fun getLocation(requestId: String) {
        // Both the miniapp's permission and the app's runtime permission are needed.
        if (!permissions.getLocationPermission(appId) ||
            activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            // A null location is the denial answer; no listener is registered.
            return evaluate(WebAppScripts.geodataScript(requestId, null))
        }
        val lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        // A cached fix answers at once without waiting for GPS.
        if (lastLocation != null) return evaluate(WebAppScripts.geodataScript(requestId, lastLocation))

        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                // The listener removes itself on its first fix, so each request gets at most one
                // location answer.
                locationManager.removeUpdates(this)
                pending.remove(requestId)
                evaluate(WebAppScripts.geodataScript(requestId, location))
            }
        }
        pending[requestId] = listener
        // With minTime 0 and minDistance 0, the first fix triggers the listener. Callbacks come on
        // the main looper, so pending is only touched on the main thread.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, Looper.getMainLooper())
    }

    override fun cancelLocation(requestId: String) {
        // The null answer is sent whether or not a listener was pending for the id.
        pending.remove(requestId)?.let(locationManager::removeUpdates)
        evaluate(WebAppScripts.geodataScript(requestId, null))
    }
}
