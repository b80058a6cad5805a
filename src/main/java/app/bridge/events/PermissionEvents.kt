/*
 * Permission calls: a payload and a message set up a request id that the request, grant, revoke
 * and query calls then use.
 */
package app.bridge.events

interface PermissionEvents {
    fun requestPermission(requestId: String)
    fun grantPermission(requestId: String)
    fun revokePermission(requestId: String)
    fun queryPermission(requestId: String)
    fun sendPermissionPayload(requestId: String, payload: String)
    fun sendPermissionMessage(requestId: String, message: String)
}
