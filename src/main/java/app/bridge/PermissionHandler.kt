/*
 * Handles the web app's permission requests for one miniapp. The page first sends a payload naming
 * the permission, and optionally a dialog message, under a request id. Later calls with that id
 * map the name to a flag in PermissionStorage, read or write it, and answer through evaluate. A
 * user_info answer uses the login script and carries the miniapp's payload only when granted;
 * location and camera answers use the generic answer script with the name and the result.
 */
package app.bridge

import android.app.Activity
import app.bridge.events.PermissionEvents
import app.storage.PermissionStorage
import app.utils.showOkCancelDialog
import com.garmevia.garmevia.R
import com.garmevia.sdk.Miniapp

/**
 * Asks the user for the miniapp's permissions (user_info, location, camera); user_info is the
 * login, answered with the miniapp's payload.
 */
internal class PermissionHandler(
    private val activity: Activity,
    private val miniapp: Miniapp?,
    private val appId: String,
    private val permissions: PermissionStorage,
    private val evaluate: (String) -> Unit
) : PermissionEvents {
    /**
     * Permission names by request id; nothing removes them, and a later payload for the same id
     * overwrites the name.
     */
    private val names = mutableMapOf<String, String>()
    /**
     * Custom dialog text by request id; with none, the default request text is shown.
     */
    private val messages = mutableMapOf<String, String>()

    override fun sendPermissionPayload(requestId: String, payload: String) {
        names[requestId] = payload
    }

    override fun sendPermissionMessage(requestId: String, message: String) {
        messages[requestId] = message
    }

    /**
     * An already granted permission is answered without a dialog. If the user cancels the dialog,
     * no answer is sent, since Cancel only dismisses it.
     */
    override fun requestPermission(requestId: String) {
        if (granted(requestId)) return answer(requestId)
        activity.showOkCancelDialog(
            message = messages[requestId] ?: activity.getString(R.string.garmevia_permission_request_text),
            positiveBtn = activity.getString(R.string.garmevia_allow_btn)
        ) {
            // The grant is stored before answering, so answer reads it back as granted.
            grantPermission(requestId)
            answer(requestId)
        }
    }

    /**
     * Granting and revoking only write the flag; the page gets no answer from these calls.
     */
    override fun grantPermission(requestId: String) = set(requestId, true)

    override fun revokePermission(requestId: String) = set(requestId, false)

    override fun queryPermission(requestId: String) = answer(requestId)

    /**
     * Any name other than location or camera is user_info.
     */
    private fun name(requestId: String) = names[requestId].takeIf { it == "location" || it == "camera" } ?: "user_info"

    /**
     * Example: payload "camera" reads the camera flag, while payload "contacts", or no payload at
     * all, reads the user_info flag.
     */
    private fun granted(requestId: String) = when (name(requestId)) {
        "location" -> permissions.getLocationPermission(appId)
        "camera" -> permissions.getCameraPermission(appId)
        else -> permissions.getUserInfoPermission(appId)
    }

    private fun set(requestId: String, value: Boolean) = when (name(requestId)) {
        "location" -> permissions.setLocationPermission(appId, value)
        "camera" -> permissions.setCameraPermission(appId, value)
        else -> permissions.setUserInfoPermission(appId, value)
    }

    /**
     * Example: a granted user_info request sends loginResultScript(id, true, payload); a denied
     * location request sends an answer with permission "location" and granted false.
     */
    private fun answer(requestId: String) {
        val granted = granted(requestId)
        val name = name(requestId)
        evaluate(
            if (name == "user_info") WebAppScripts.loginResultScript(requestId, granted, if (granted) miniapp?.payload else null)
            else WebAppScripts.answerScript("GarmeViaWebAppPermission", requestId, "permission" to name, "granted" to granted)
        )
    }
}
