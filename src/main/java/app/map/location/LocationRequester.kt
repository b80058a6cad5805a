package app.map.location

import android.app.Activity

/**
 * A screen started for a result: [onResult] runs when the result for [requestCode] comes back.
 */
internal class LocationRequester(val activity: Activity, val requestCode: Int) {
    /**
     * Null until the caller waiting for the result assigns it.
     */
    var onResult: (() -> Unit)? = null
}
