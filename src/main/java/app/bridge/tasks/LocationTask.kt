/*
 * Runnable that, on the UI thread, asks LocationEvents for the location of this request id.
 */
package app.bridge.tasks

class LocationTask(
    val requestId: String,
    val holder: LocationEventsContext
) : Runnable {
    override fun run() {
        holder.events.getLocation(requestId)
    }
}
