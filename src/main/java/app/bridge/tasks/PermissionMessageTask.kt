/*
 * Runnable that, on the UI thread, passes this request id and message to PermissionEvents.
 */
package app.bridge.tasks

class PermissionMessageTask(
    val requestId: String,
    val message: String,
    val holder: PermissionContext
) : Runnable {
    override fun run() {
        holder.events.sendPermissionMessage(requestId, message)
    }
}
