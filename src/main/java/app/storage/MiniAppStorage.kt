/*
 * Key-value store for one mini app, backed by a private SharedPreferences file named after the
 * appId, so each appId keeps its own keys. Writes go through one editor and are applied
 * asynchronously. Reads recover each value's stored type by trying every typed getter in turn.
 */
package app.storage

import android.content.Context
import android.content.SharedPreferences

class MiniAppStorage(context: Context, appId: String) : MiniAppStorageApi {
    private val preferences: SharedPreferences = context.getSharedPreferences("GarmeviaSDK_MiniApp_${appId}", Context.MODE_PRIVATE)
    private val editor = preferences.edit()

    /**
     * Here limit acts as an end index, not a count: with 10 keys, limit 5 and offset 2 give
     * indices 2 to 4, three keys. Offset 6 with limit 5 gives the first 5 keys, and limit 10 or
     * more returns all keys whatever the offset.
     */
    override fun getKeys(limit: Int, offset: Int): List<String> {
        val keys = preferences.all.keys.toList()
        return when {
            limit < keys.size && offset < limit -> keys.subList(offset, limit)
            limit < keys.size -> keys.subList(0, limit)
            else -> keys
        }
    }

    /**
     * Types other than the five listed are stored as their toString text, so they read back as
     * strings.
     */
    override fun putValue(key: String, value: Any) {
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    override fun getValues(keys: Array<String>): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        keys.forEach { key ->
            // Typed getters throw on a type mismatch; the last one that succeeds wins
            var value: Any? = null
            // A missing key passes every getter with its default and ends as getString's null. A
            // stored Int fails every getter except getInt, so it comes back as an Int.
            runCatching { preferences.getBoolean(key, false) }
                .onSuccess { value = it }
            runCatching { preferences.getFloat(key, 0f) }
                .onSuccess { value = it }

            runCatching { preferences.getInt(key, 0) }
                .onSuccess { value = it }
            runCatching { preferences.getLong(key, 0L) }
                .onSuccess { value = it }
            runCatching { preferences.getString(key, null) }
                .onSuccess { value = it }
            map.put(key, value)
        }
        return map;
    }

    override fun removeValue(key: String) {
        editor.remove(key).apply()
    }

    override fun clearValues() {
        editor.clear().apply()
    }
}
