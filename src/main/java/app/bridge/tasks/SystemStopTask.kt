/*
 * Runnable that, on the UI thread, forwards a system stop for this request id.
 */
package app.bridge.tasks

class SystemStopTask(val requestId: String, val holder: SystemContext) : Runnable {
    override fun run() {
        holder.events.stopSystem(requestId)
    }
}
