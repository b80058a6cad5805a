/*
 * Bridges six permission calls from page JavaScript to PermissionEvents. Each method wraps its
 * arguments and this context in its own task and posts it with runOnUiThread, so every
 * PermissionEvents method runs on the UI thread rather than on the thread that made the JavaScript
 * call.
 */
package app.bridge.tasks

import android.app.Activity
import android.webkit.JavascriptInterface
import app.bridge.events.PermissionEvents

class PermissionContext(
    val activity: Activity,
    val events: PermissionEvents
) {
    @JavascriptInterface
    fun requestPermission(requestId: String) {
        activity.runOnUiThread(PermissionTask(requestId, this))
    }

    @JavascriptInterface
    fun grantPermission(requestId: String) {
        activity.runOnUiThread(PermissionGrantTask(requestId, this))
    }

    @JavascriptInterface
    fun revokePermission(requestId: String) {
        activity.runOnUiThread(PermissionRevokeTask(requestId, this))
    }

    @JavascriptInterface
    fun queryPermission(requestId: String) {
        activity.runOnUiThread(PermissionQueryTask(requestId, this))
    }

    /**
     * The payload and message strings are passed through unchanged; the task captures them so the
     * later UI-thread call sees this call's values.
     */
    @JavascriptInterface
    fun sendPermissionPayload(requestId: String, payload: String) {
        activity.runOnUiThread(PermissionPayloadTask(requestId, payload, this))
    }

    @JavascriptInterface
    fun sendPermissionMessage(requestId: String, message: String) {
        activity.runOnUiThread(PermissionMessageTask(requestId, message, this))
    }
}
