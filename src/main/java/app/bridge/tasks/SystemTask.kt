/*
 * Runnable that, on the UI thread, forwards the request id and integer value to querySystem.
 */
package app.bridge.tasks

class SystemTask(val requestId: String, val value: Int, val holder: SystemContext) : Runnable {
    override fun run() {
        holder.events.querySystem(requestId = requestId, value = value)
    }
}
