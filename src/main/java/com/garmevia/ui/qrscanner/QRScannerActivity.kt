/*
 * Creates the CodeScanner only once the camera permission is held: at once in onCreate if already
 * granted, otherwise when the permission answer arrives. A denial opens an OK/Cancel dialog whose
 * positive button runs OpenAppSettingsAction. The flash button gets a FlashToggleListener built on
 * this activity, and flashIcon and flashText are public views looked up on first use.
 */
package com.garmevia.ui.qrscanner

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import app.qrscanner.FlashToggleListener
import app.qrscanner.OpenAppSettingsAction
import app.qrscanner.SettingsHolder
import app.utils.showOkCancelDialog
import codescanner.CodeScanner
import com.garmevia.garmevia.R

/**
 * QR scanner screen: needs the camera permission; the flash control toggles the torch.
 */
class QRScannerActivity : ComponentActivity() {
    /**
     * Null until the camera permission is granted, so code that reads it must handle null.
     */
    var scanner: CodeScanner? = null
    val flashIcon = lazy { findViewById<ImageView>(R.id.flash_icon)!! }
    val flashText = lazy { findViewById<TextView>(R.id.flash_text)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.garmevia_activity_qrscanner)
        // The flash listener is attached whether or not the scanner exists yet.
        findViewById<android.view.View>(R.id.flash_button)!!.setOnClickListener(FlashToggleListener(this))
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            scanner = CodeScanner(this)
        } else {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_REQUEST)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != CAMERA_PERMISSION_REQUEST) return
        // An empty result array counts as a denial and leads to the settings dialog.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            scanner = CodeScanner(this)
        } else {
            showOkCancelDialog(
                message = getString(R.string.garmevia_camera_permission_denied_text),
                positiveBtn = getString(R.string.garmevia_open_settings_btn),
                action = OpenAppSettingsAction(SettingsHolder(this))
            )
        }
    }

    private companion object {
        /**
         * The only request code this screen sends; other codes are ignored.
         */
        const val CAMERA_PERMISSION_REQUEST = 1
    }
}
