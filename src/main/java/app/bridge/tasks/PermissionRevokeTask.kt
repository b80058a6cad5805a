/*
 * Runnable that, on the UI thread, forwards a revoke for this request id to PermissionEvents.
 */
package app.bridge.tasks

class PermissionRevokeTask(
    val requestId: String,
    val holder: PermissionContext
) : Runnable {
    override fun run() {
        holder.events.revokePermission(requestId)
    }
}
