/*
 * The single storage write call: a key and value under a request id.
 */
package app.bridge.events

interface StorageSetEvents {
    fun setStorageValue(requestId: String, key: String, value: Any?)
}
