/*
 * Bridges a miniapp's web storage calls to its MiniAppStorageApi and answers each one through
 * evaluate with a script from WebAppScripts. Reads and removals take two steps. First
 * setStorageData keeps parameters under a request id. Then the getStorage or removeStorage call
 * with the same id uses them up, because keptKeys removes the entry. Writes and clears act at
 * once.
 */
package app.bridge

import app.bridge.events.StorageClearEvents
import app.bridge.events.StorageEvents
import app.bridge.events.StorageSetEvents
import app.storage.MiniAppStorageApi
import org.json.JSONObject

/**
 * Answers the web app's storage requests from the miniapp's own storage.
 */
internal class StorageHandler(
    private val storage: MiniAppStorageApi,
    private val evaluate: (String) -> Unit
) : StorageSetEvents, StorageEvents, StorageClearEvents {
    /**
     * Parameters (keys, limit, offset) sent before a get or remove, by request id.
     */
    private val params = mutableMapOf<String, JSONObject>()

    /**
     * A null value deletes the key rather than storing null.
     */
    override fun setStorageValue(requestId: String, key: String, value: Any?) {
        if (value == null) storage.removeValue(key) else storage.putValue(key, value)
        evaluate(WebAppScripts.storageSetScript(requestId))
    }

    override fun setStorageData(requestId: String, data: String) {
        // Malformed data throws JSONException here, before any answer is sent.
        params[requestId] = JSONObject(data)
        evaluate(WebAppScripts.answerScript("GarmeViaWebAppStorageSetData", requestId, "result" to true))
    }

    /**
     * Without kept keys, the stored keys are paged by the kept limit and offset.
     */
    override fun getStorage(requestId: String) {
        // The parameters are read before keptKeys removes them; in the other order, limit and
        // offset would be lost. Without parameters, the limit is Int.MAX_VALUE and the offset 0,
        // so every key is read.
        val data = params[requestId] ?: JSONObject()
        val keys = keptKeys(requestId) ?: storage.getKeys(data.optInt("limit", Int.MAX_VALUE), data.optInt("offset"))
        val values = JSONObject(storage.getValues(keys.toTypedArray()))
        evaluate(WebAppScripts.answerScript("GarmeViaWebAppStorageGet", requestId, "values" to values))
    }

    override fun removeStorage(requestId: String) {
        // Without kept keys nothing is removed, yet the answer still reports true.
        keptKeys(requestId)?.forEach(storage::removeValue)
        evaluate(WebAppScripts.answerScript("GarmeViaWebAppStorageRemove", requestId, "result" to true))
    }

    override fun clearStorage(requestId: String) {
        storage.clearValues()
        evaluate(WebAppScripts.answerScript("GarmeViaWebAppStorageClear", requestId, "result" to true))
    }

    /**
     * Takes the request's parameters out of the map and returns null when there were none or they
     * had no "keys" array.
     */
    private fun keptKeys(requestId: String) = params.remove(requestId)?.optJSONArray("keys")?.let { keys ->
        List(keys.length()) { keys.getString(it) }
    }
}
