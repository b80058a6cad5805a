/*
 * Runnable that, on the UI thread, passes this request id and data string to
 * StorageEvents.setStorageData.
 */
package app.bridge.tasks

class StorageSetDataTask(
    val requestId: String,
    val data: String,
    val holder: StorageEventsContext
) : Runnable {
    override fun run() {
        holder.events.setStorageData(requestId, data)
    }
}
