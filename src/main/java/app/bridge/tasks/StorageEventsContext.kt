/*
 * Exposes three storage calls to page JavaScript: get, remove and set-data. Each call is posted to
 * the activity's UI thread as a task holding the request id (plus the data string for a set) and
 * this context. The task then calls the StorageEvents method of the same name.
 */
package app.bridge.tasks

import android.app.Activity
import android.webkit.JavascriptInterface
import app.bridge.events.StorageEvents

class StorageEventsContext(
    val activity: Activity,
    val events: StorageEvents
) {
    @JavascriptInterface
    fun getStorage(requestId: String) {
        activity.runOnUiThread(StorageGetTask(requestId, this))
    }

    @JavascriptInterface
    fun removeStorage(requestId: String) {
        activity.runOnUiThread(StorageRemoveTask(requestId, this))
    }

    @JavascriptInterface
    fun setStorageData(requestId: String, data: String) {
        activity.runOnUiThread(StorageSetDataTask(requestId, data, this))
    }
}
