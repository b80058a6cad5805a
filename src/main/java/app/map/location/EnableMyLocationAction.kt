/*
 * Turns on the map's my-location layer and looks up the device position when GPS is on; otherwise
 * it offers to open location settings. LastLocationListener and OpenLocationSettingsAction receive
 * this object and read activity, animate and moveCamera from it.
 */
package app.map.location

import android.annotation.SuppressLint
import android.location.LocationManager
import app.utils.showOkCancelDialog
import com.garmevia.garmevia.R
import com.garmevia.ui.map.GarmeviaMapActivity

internal class EnableMyLocationAction(
        val activity: GarmeviaMapActivity,
        val animate: Boolean,
        val moveCamera: Boolean
) : () -> Unit {
    @SuppressLint("MissingPermission")
    override fun invoke() {
        val locationManager = activity.locationManager.value
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            activity.googleMap?.isMyLocationEnabled = true
            // The built-in my-location button is hidden while the blue dot shows. When googleMap
            // is null, both safe calls skip their assignments.
            activity.googleMap?.uiSettings?.isMyLocationButtonEnabled = false
            GarmeviaMapActivity.fusedLocationClient(activity).lastLocation.addOnCompleteListener (LastLocationListener(this))
        } else {
            activity.showOkCancelDialog(
                    message = activity.getString(R.string.garmevia_system_location_disabled_text),
                    positiveBtn = activity.getString(R.string.garmevia_open_location_settings_btn),
                    action = OpenLocationSettingsAction(this)
            )
        }
    }
}
