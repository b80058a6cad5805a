/*
 * Runnable that, on the UI thread, forwards a system reset for this request id.
 */
package app.bridge.tasks

class SystemResetTask(val requestId: String, val holder: SystemContext) : Runnable {
    override fun run() {
        holder.events.resetSystem(requestId = requestId)
    }
}
