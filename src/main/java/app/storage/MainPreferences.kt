/*
 * Persists app-wide SDK data in one private SharedPreferences file. It holds a device guid created
 * on first read, and for each appId the mini-app settings JSON, their save time and a self token,
 * each under a key prefixed with that appId. Every write goes through one shared editor and
 * commits synchronously.
 */
package app.storage

import app.settings.MiniAppSettings
import app.settings.MiniAppSettingsParser
import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

class MainPreferences (context: Context) : MainStorage {

    private val preferences: SharedPreferences = context.getSharedPreferences("GarmeviaSDK_Main", Context.MODE_PRIVATE)
    private val editor = preferences.edit()

    /**
     * A missing or blank guid is replaced by a random UUID and committed before returning, so
     * later calls get the same value.
     */
    override fun getGuid(): String {
        var guid = preferences.getString("guid", null);
        if (guid == null || guid.isBlank()){
            guid = UUID.randomUUID().toString()
            editor.putString("guid", guid).commit();
        }
        return guid;
    }

    override fun saveMiniAppSettings(appId: String, miniappSettings: MiniAppSettings) {
        editor
            .putString("${appId}_miniapp_settings",miniappSettings.json)
            .putLong("${appId}_miniapp_settings_saved_time", System.currentTimeMillis())
            .commit()
    }

    override fun getMiniAppSettings(appId: String): MiniAppSettings? {
        val json = preferences.getString("${appId}_miniapp_settings", null)
        return if (json == null) null else MiniAppSettingsParser.parse(json);
    }

    /**
     * Returns 0 when settings for this appId were never saved.
     */
    override fun getMiniAppSettingsSavedTime(appId: String): Long {
        return preferences.getLong("${appId}_miniapp_settings_saved_time",0)
    }

    override fun saveSelfToken(appId: String, token: String) {
        editor.putString("${appId}_self_token", token).commit()
    }

    override fun getSelfToken(appId: String): String? {
        return preferences.getString("${appId}_self_token", null)
    }

    override fun removeSelfToken(appId: String) {
        editor.remove("${appId}_self_token").commit()
    }
}
