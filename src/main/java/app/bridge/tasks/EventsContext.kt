/*
 * Takes storage-set calls from page JavaScript off the UI thread and posts each one as a
 * StorageSetTask, which calls events.setStorageValue on the activity's UI thread.
 */
package app.bridge.tasks

import android.app.Activity
import android.webkit.JavascriptInterface
import app.bridge.events.StorageSetEvents

class EventsContext(
    val activity: Activity,
    val events: StorageSetEvents
) {
    @JavascriptInterface
    fun setStorageValue(requestId: String, key: String, value: String?) {
        activity.runOnUiThread(StorageSetTask(requestId, key, value, this))
    }
}
