/*
 * Exposes location get and cancel calls to page JavaScript. Each call is posted to the activity's
 * UI thread as a LocationTask or a LocationCancelTask, which then calls the matching
 * LocationEvents method with the request id.
 */
package app.bridge.tasks

import android.app.Activity
import android.webkit.JavascriptInterface
import app.bridge.events.LocationEvents

class LocationEventsContext(
    val activity: Activity,
    val events: LocationEvents
) {
    @JavascriptInterface
    fun getLocation(requestId: String) {
        activity.runOnUiThread(LocationTask(requestId, this))
    }

    @JavascriptInterface
    fun cancelLocation(requestId: String) {
        activity.runOnUiThread(LocationCancelTask(requestId, this))
    }
}
