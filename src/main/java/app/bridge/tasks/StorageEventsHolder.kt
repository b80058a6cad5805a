/*
 * Exposes a clear-storage call to page JavaScript. It posts a StorageClearTask to the UI thread,
 * where StorageClearEvents.clearStorage runs with the request id.
 */
package app.bridge.tasks

import android.app.Activity
import android.webkit.JavascriptInterface
import app.bridge.events.StorageClearEvents

class StorageEventsHolder(
    val activity: Activity,
    val events: StorageClearEvents
) {
    @JavascriptInterface
    fun clearStorage(requestId: String) {
        activity.runOnUiThread(StorageClearTask(requestId, this))
    }
}
