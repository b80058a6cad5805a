/*
 * Shows an OK/Cancel dialog saying location permission was denied, with a button leading to
 * settings. Choosing it runs OpenSettingsCallback, which receives this action and, through it, the
 * activity.
 */
package app.map.location

import app.utils.showOkCancelDialog
import com.garmevia.garmevia.R
import com.garmevia.ui.map.GarmeviaMapActivity

internal class PermissionDeniedDialogAction(val activity: GarmeviaMapActivity) : () -> Unit {
    override fun invoke() {
        activity.showOkCancelDialog(
                message = activity.getString(R.string.garmevia_location_permission_denied_text),
                positiveBtn = activity.getString(R.string.garmevia_open_settings_btn),
                action = OpenSettingsCallback(this)
        )
    }
}
