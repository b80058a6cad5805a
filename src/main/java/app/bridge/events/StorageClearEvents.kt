/*
 * The single storage clear call, keyed by request id.
 */
package app.bridge.events

interface StorageClearEvents {
    fun clearStorage(requestId: String)
}
