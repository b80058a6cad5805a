/*
 * Runnable that, on the UI thread, asks StorageClearEvents to clear storage for this request id.
 */
package app.bridge.tasks

class StorageClearTask(val requestId: String, val holder: StorageEventsHolder) : Runnable {
    override fun run() {
        holder.events.clearStorage(requestId = requestId)
    }
}
