/*
 * Runnable that, on the UI thread, forwards a system start for this request id.
 */
package app.bridge.tasks

class SystemStartTask(val requestId: String, val holder: SystemContext) : Runnable {
    override fun run() {
        holder.events.startSystem(requestId)
    }
}
