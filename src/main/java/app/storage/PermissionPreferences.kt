/*
 * Stores three per-app permission flags (user info, location and camera) as booleans in one
 * private SharedPreferences file, keyed by appId plus a permission suffix. Getters return false
 * for a flag that was never set, and setters commit synchronously through a shared editor.
 */
package app.storage

import android.content.Context
import android.content.SharedPreferences

class PermissionPreferences(context: Context) : PermissionStorage {

    private val preferences: SharedPreferences = context.getSharedPreferences("GarmeviaSDK_Permissions", Context.MODE_PRIVATE)
    private val editor = preferences.edit()

    override fun getUserInfoPermission(appId: String): Boolean {
        return preferences.getBoolean("${appId}_has_user_info_permission", false);
    }

    /**
     * Storing false keeps the key, so a flag set to false reads the same as one that was never
     * set.
     */
    override fun setUserInfoPermission(appId: String, value: Boolean) {
        editor.putBoolean("${appId}_has_user_info_permission", value).commit()
    }

    override fun getLocationPermission(appId: String): Boolean {
        return preferences.getBoolean("${appId}_has_location_permission", false);
    }

    override fun setLocationPermission(appId: String, value: Boolean) {
        editor.putBoolean("${appId}_has_location_permission", value).commit()
    }

    override fun getCameraPermission(appId: String): Boolean {
        return preferences.getBoolean("${appId}_has_camera_permission", false);
    }

    override fun setCameraPermission(appId: String, value: Boolean){
        editor.putBoolean("${appId}_has_camera_permission", value).commit()
    }

}
