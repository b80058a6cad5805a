/*
 * Flips the QR scanner's flash on each click and updates the flash icon and label to match the
 * scanner's reported state.
 */
package app.qrscanner

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garmevia.garmevia.R
import com.garmevia.ui.qrscanner.QRScannerActivity

internal class FlashToggleListener(private val activity: QRScannerActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.scanner?.toggleFlash()
        // The state is read back after toggling. When scanner is null or flash is not true, the
        // off icon and text are shown.
        if (activity.scanner?.flash == true) {
            activity.flashIcon.value.setImageResource(R.drawable.garmevia_flash_on)
            activity.flashText.value.setText(R.string.garmevia_flash_on)
        } else {
            activity.flashIcon.value.setImageResource(R.drawable.garmevia_flash_off)
            activity.flashText.value.setText(R.string.garmevia_flash_off)
        }
    }
}
