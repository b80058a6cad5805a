/*
 * Runnable that, on the UI thread, passes the request id, key and value to setStorageValue; value
 * is typed Any? although EventsContext supplies String?.
 */
package app.bridge.tasks

class StorageSetTask(
    val requestId: String,
    val key: String,
    val value: Any?,
    val holder: EventsContext
) : Runnable {
    override fun run() {
        holder.events.setStorageValue(requestId, key, value)
    }
}
