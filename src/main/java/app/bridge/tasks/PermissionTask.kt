/*
 * Runnable that, on the UI thread, forwards a permission request for this id to PermissionEvents.
 */
package app.bridge.tasks

class PermissionTask(
    val requestId: String,
    val holder: PermissionContext
) : Runnable {
    override fun run() {
        holder.events.requestPermission(requestId)
    }
}
