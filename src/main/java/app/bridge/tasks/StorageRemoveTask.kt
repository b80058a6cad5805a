/*
 * Runnable that, on the UI thread, asks StorageEvents to remove storage for this request id.
 */
package app.bridge.tasks

class StorageRemoveTask(val requestId: String, val holder: StorageEventsContext) : Runnable {
    override fun run() {
        holder.events.removeStorage(requestId = requestId)
    }
}
