/*
 * Storage read, remove and parameter calls, each keyed by request id.
 */
package app.bridge.events

interface StorageEvents {
    fun getStorage(requestId: String)
    fun removeStorage(requestId: String)
    fun setStorageData(requestId: String, data: String)
}
