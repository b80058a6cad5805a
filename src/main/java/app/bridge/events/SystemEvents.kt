/*
 * System calls: an info query plus start, stop, reset, and set and query with an integer value.
 */
package app.bridge.events

interface SystemEvents {
    fun getSystemInfo(requestId: String)
    fun startSystem(requestId: String)
    fun stopSystem(requestId: String)
    fun resetSystem(requestId: String)
    fun setSystemValue(requestId: String, value: Int)
    fun querySystem(requestId: String, value: Int)
}
