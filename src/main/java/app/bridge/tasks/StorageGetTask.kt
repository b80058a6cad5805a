/*
 * Runnable that, on the UI thread, asks StorageEvents for storage with this request id.
 */
package app.bridge.tasks

class StorageGetTask(val requestId: String, val holder: StorageEventsContext) : Runnable {
    override fun run() {
        holder.events.getStorage(requestId = requestId)
    }
}
