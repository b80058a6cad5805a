/*
 * Opens this app's system details settings page, addressed by a package URI built from the holder
 * activity's package name, and launches it for a result with request code 1001.
 */
package app.qrscanner

import android.content.Intent
import android.net.Uri
import android.provider.Settings

internal class OpenAppSettingsAction(private val holder: SettingsHolder) : () -> Unit {
    override fun invoke() {
        with(holder.activity) {
            startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", packageName, null)),
                    1001
            )
        }
    }
}
