/*
 * Exposes the system calls to the page's JavaScript. The page calls each method on a WebView
 * thread, and the method only posts a task to the activity's UI thread, passing the request id,
 * any value and this object, which carries events. The handler therefore runs on the UI thread.
 */
package app.bridge.tasks

import android.app.Activity
import android.webkit.JavascriptInterface
import app.bridge.events.SystemEvents

/**
 * Pairs an Activity with the handler for system events.
 */
class SystemContext(
    val activity: Activity,
    val events: SystemEvents
) {
    @JavascriptInterface
    fun getSystemInfo(requestId: String) {
        activity.runOnUiThread(SystemQueryTask(requestId, this))
    }

    @JavascriptInterface
    fun startSystem(requestId: String) {
        activity.runOnUiThread(SystemStartTask(requestId, this))
    }

    @JavascriptInterface
    fun stopSystem(requestId: String) {
        activity.runOnUiThread(SystemStopTask(requestId, this))
    }

    @JavascriptInterface
    fun resetSystem(requestId: String) {
        activity.runOnUiThread(SystemResetTask(requestId, this))
    }

    @JavascriptInterface
    fun setSystemValue(requestId: String, value: Int) {
        activity.runOnUiThread(SystemSetTask(requestId, value, this))
    }

    @JavascriptInterface
    fun querySystem(requestId: String, value: Int) {
        activity.runOnUiThread(SystemTask(requestId, value, this))
    }
}
