/*
 * Runnable that, on the UI thread, asks the context's events for system info for this request id.
 */
package app.bridge.tasks

class SystemQueryTask(val requestId: String, val holder: SystemContext) : Runnable {
    override fun run() {
        holder.events.getSystemInfo(requestId)
    }
}
