/*
 * Runnable that, on the UI thread, forwards the request id and integer value to setSystemValue.
 */
package app.bridge.tasks

class SystemSetTask(val requestId: String, val value: Int, val holder: SystemContext) : Runnable {
    override fun run() {
        holder.events.setSystemValue(requestId = requestId, value = value)
    }
}
