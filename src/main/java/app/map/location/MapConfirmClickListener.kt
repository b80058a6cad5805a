/*
 * Returns the map's camera centre to the caller as the chosen point and closes the map.
 */
package app.map.location

import android.app.Activity
import android.view.View
import com.garmevia.ui.map.GarmeviaMapActivity

internal class MapConfirmClickListener(private val activity: GarmeviaMapActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(activity) {
            // The starting intent is reused, so the result carries its original extras plus these
            // two doubles.
            val intent = intent.apply {
                putExtra("latitude", googleMap!!.cameraPosition.target.latitude)
                putExtra("longitude", googleMap!!.cameraPosition.target.longitude)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
