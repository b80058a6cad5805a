/*
 * Per-miniapp permission flags, keyed by app id: a getter and setter pair for each of user info,
 * location and camera.
 */
package app.storage

/**
 * What each miniapp, by app id, was allowed.
 */
interface PermissionStorage {
    fun getUserInfoPermission(appId: String): Boolean
    fun setUserInfoPermission(appId: String, value: Boolean)
    fun getLocationPermission(appId: String): Boolean
    fun setLocationPermission(appId: String, value: Boolean)
    fun getCameraPermission(appId: String): Boolean
    fun setCameraPermission(appId: String, value: Boolean)
}
