/*
 * Opens the system location-source settings for a result. It uses the activity's locationRequester
 * request code, and sets that requester's onResult to a LocationSettingsCallback built from this
 * action before launching.
 */
package app.map.location

import android.content.Intent

internal class OpenLocationSettingsAction(val parent: EnableMyLocationAction) : () -> Unit {
    override fun invoke() {
        val locationRequester = parent.activity.locationRequester.value
        locationRequester.run {
            onResult = LocationSettingsCallback(this@OpenLocationSettingsAction)
            activity.startActivityForResult(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode)
        }
    }
}
