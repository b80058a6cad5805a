/*
 * Runnable that, on the UI thread, passes this request id and payload to PermissionEvents.
 */
package app.bridge.tasks

class PermissionPayloadTask(
    val requestId: String,
    val payload: String,
    val holder: PermissionContext
) : Runnable {
    override fun run() {
        holder.events.sendPermissionPayload(requestId, payload)
    }
}
