/*
 * Location calls from the web app, each keyed by request id.
 */
package app.bridge.events

interface LocationEvents {
    fun getLocation(requestId: String)
    fun cancelLocation(requestId: String)
}
