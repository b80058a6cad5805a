package app.map.location

import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Opens this app's details settings, where the location permission can be granted.
 */
internal class OpenSettingsCallback(private val action: PermissionDeniedDialogAction) : () -> Unit {
    override fun invoke() {
        with(action.activity) {
            startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", packageName, null))
            )
        }
    }
}
