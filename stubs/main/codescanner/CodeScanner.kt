// Stand-in for the camera code scanner: the camera is a device, so this only switches the torch of
// the first camera through CameraManager and reports its state in [flash]; it decodes no codes.
package codescanner

import android.content.Context
import android.hardware.camera2.CameraManager

class CodeScanner(context: Context) {
    private val cameraManager = context.getSystemService(CameraManager::class.java)

    var flash = false
        private set

    fun toggleFlash() {
        cameraManager.setTorchMode(cameraManager.cameraIdList.first(), !flash)
        flash = !flash
    }
}
