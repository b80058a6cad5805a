package app.storage

import app.settings.MiniAppSettings

/**
 * SDK-wide storage: the device id, cached miniapp settings and each miniapp's self token.
 */
interface MainStorage {
    /**
     * The guid is passed to miniapps as device_id in system info.
     */
    fun getGuid(): String
    fun saveMiniAppSettings(appId: String, miniappSettings: MiniAppSettings)
    fun getMiniAppSettings(appId: String): MiniAppSettings?
    fun getMiniAppSettingsSavedTime(appId: String): Long
    fun saveSelfToken(appId: String, token: String)
    fun getSelfToken(appId: String): String?
    fun removeSelfToken(appId: String)
}
