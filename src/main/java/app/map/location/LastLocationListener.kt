/*
 * Moves the map to the device position once the last-known-location task started by
 * EnableMyLocationAction completes. A cached location is used at once. Without one, a
 * high-accuracy update request is registered, and its callback moves the map on the first result
 * and then removes itself, so only one move happens.
 */
package app.map.location

import android.annotation.SuppressLint
import android.location.Location
import com.garmevia.ui.map.GarmeviaMapActivity
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal class LastLocationListener(private val action: EnableMyLocationAction) : OnCompleteListener<Location> {
    @SuppressLint("MissingPermission")
    override fun onComplete(task: Task<Location>) {
        // Only a non-null cached location skips the update request.
        if (task.result != null) {
            GarmeviaMapActivity.moveToLocation(action.activity, task.result!!, action.animate, action.moveCamera)
        } else {
            // No cached location: wait for one fresh update, then unsubscribe
            GarmeviaMapActivity.fusedLocationClient(action.activity).requestLocationUpdates(LocationRequest.create().setInterval(5000).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY),
                    object : LocationCallback() {
                        override fun onLocationResult(result: LocationResult) {
                            GarmeviaMapActivity.moveToLocation(action.activity, result.lastLocation, action.animate, action.moveCamera)
                            // Removing this callback here stops the request from moving the camera
                            // again every 5000 ms.
                            GarmeviaMapActivity.fusedLocationClient(action.activity).removeLocationUpdates(this)
                        }
                    },
                    null)
        }
    }
}
