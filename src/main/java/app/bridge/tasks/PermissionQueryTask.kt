/*
 * Runnable that, on the UI thread, forwards a permission query for this request id.
 */
package app.bridge.tasks

class PermissionQueryTask(
    val requestId: String,
    val holder: PermissionContext
) : Runnable {
    override fun run() {
        holder.events.queryPermission(requestId)
    }
}
