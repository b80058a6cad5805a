/*
 * Key-value storage of one miniapp, used by StorageHandler to answer the web app's requests.
 */
package app.storage

/**
 * Key-value storage of one miniapp.
 */
interface MiniAppStorageApi {
    fun getKeys(limit: Int, offset: Int): List<String>
    fun putValue(key: String, value: Any)
    fun getValues(keys: Array<String>): Map<String, Any?>
    fun removeValue(key: String)
    fun clearValues()
}
