/*
 * Runnable that, on the UI thread, asks LocationEvents to cancel this request id.
 */
package app.bridge.tasks

class LocationCancelTask(
    val requestId: String,
    val holder: LocationEventsContext
) : Runnable {
    override fun run() {
        holder.events.cancelLocation(requestId)
    }
}
