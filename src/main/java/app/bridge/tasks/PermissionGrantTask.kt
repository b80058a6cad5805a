/*
 * Runnable that, on the UI thread, forwards a grant for this request id to PermissionEvents.
 */
package app.bridge.tasks

class PermissionGrantTask(
    val requestId: String,
    val holder: PermissionContext
) : Runnable {
    override fun run() {
        holder.events.grantPermission(requestId)
    }
}
