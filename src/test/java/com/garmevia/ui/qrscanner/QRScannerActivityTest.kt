/*
 * Checks QRScannerActivity's flash button under Robolectric. When a camera and the permission are
 * present, the button switches the torch and updates the label and icon to match. When the
 * permission is withheld, a denial leads through a dialog to the app details settings. The torch
 * is driven by the CodeScanner stub, which switches the first camera that CameraManager lists.
 */
package com.garmevia.ui.qrscanner

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.provider.Settings
import com.garmevia.garmevia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowCameraCharacteristics

@RunWith(RobolectricTestRunner::class)
class QRScannerActivityTest {
    private val application = RuntimeEnvironment.getApplication()

    @Test
    fun flashTogglesTheTorchIconAndText() {
        val cameraManager = application.getSystemService(CameraManager::class.java)
        // The CodeScanner stub takes the first id of cameraIdList, so without this camera its
        // toggle would throw on an empty list. "0" is also the id the torch assertions read.
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        // Granted before the activity is built; the second test shows that without the permission,
        // a click leads to a permission request instead.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(QRScannerActivity::class.java).setup().get()
        val flashButton = activity.findViewById<android.view.View>(R.id.flash_button)

        // The first click turns the torch on. The label and icon are then read through the
        // activity's flashText and flashIcon holders.
        flashButton.performClick()
        assertTrue(shadowOf(cameraManager).getTorchMode("0"))
        assertEquals(activity.getString(R.string.garmevia_flash_on), activity.flashText.value.text)
        // createdFromResId shows which drawable resource the icon was set from, here the "on"
        // icon.
        assertEquals(R.drawable.garmevia_flash_on, shadowOf(activity.flashIcon.value.drawable).createdFromResId)

        // A second click turns the torch back off and restores the "off" label; the icon is not
        // checked on this path.
        flashButton.performClick()
        assertEquals(false, shadowOf(cameraManager).getTorchMode("0"))
        assertEquals(activity.getString(R.string.garmevia_flash_off), activity.flashText.value.text)
    }

    @Test
    fun refusedCameraLeadsToAppSettings() {
        // No camera permission is granted and no camera is added. The click leads to a permission
        // request, which stays unanswered until the denial below.
        val activity = Robolectric.buildActivity(QRScannerActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.flash_button).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Drains work posted by the dialog click before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.action)
        // The settings screen is started for a result, and the assertion pins its request code at
        // 1001.
        assertEquals(1001, started.requestCode)
    }
}
