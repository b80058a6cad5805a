/*
 * Turns the settings server's JSON text into MiniAppSettings and keeps the raw text alongside the
 * parsed fields.
 */
package app.settings

import org.json.JSONObject

object MiniAppSettingsParser {
    /**
     * Absent fields read as empty (orientation 0, portrait); malformed JSON throws JSONException.
     */
    fun parse(json: String): MiniAppSettings {
        val settings = JSONObject(json)
        // A missing prefixes array gives a count of zero, so the !! below runs only when the array
        // exists.
        val prefixes = settings.optJSONArray("prefixes")
        return MiniAppSettings(
            json,
            settings.optString("name"),
            settings.optString("description"),
            settings.optString("url"),
            settings.optInt("orientation"),
            List(prefixes?.length() ?: 0) { prefixes!!.getString(it) }
        )
    }
}
