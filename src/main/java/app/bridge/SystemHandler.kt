/*
 * Answers system info itself, merging the OS name, OS version and device id with the miniapp's
 * data. It hands start, stop, reset, set and query to the host's custom event listener as events
 * named "system_" plus the action. This class evaluates nothing for these handed-off requests, and
 * with no miniapp or no listener they are dropped.
 */
package app.bridge

import android.os.Build
import app.bridge.events.SystemEvents
import com.garmevia.js.params.CustomEvent
import com.garmevia.sdk.Miniapp
import com.garmevia.ui.main.GarmeviaActivity

/**
 * Answers system info itself and hands the other system requests to the host app, which answers
 * through Miniapp.sendEvent.
 */
internal class SystemHandler(
    private val activity: GarmeviaActivity,
    private val miniapp: Miniapp?,
    private val deviceId: String,
    private val evaluate: (String) -> Unit
) : SystemEvents {
    override fun getSystemInfo(requestId: String) {
        val info = mapOf("os" to "android", "os_version" to Build.VERSION.RELEASE, "device_id" to deviceId)
        // Keys in the miniapp's data come on the right side of plus, so they override same-named
        // keys such as "os".
        evaluate(WebAppScripts.systemInfoScript(requestId, info + miniapp?.data.orEmpty()))
    }

    override fun startSystem(requestId: String) = toHost(requestId, "start")

    override fun stopSystem(requestId: String) = toHost(requestId, "stop")

    override fun resetSystem(requestId: String) = toHost(requestId, "reset")

    override fun setSystemValue(requestId: String, value: Int) = toHost(requestId, "set", mapOf("value" to value))

    override fun querySystem(requestId: String, value: Int) = toHost(requestId, "query", mapOf("value" to value))

    private fun toHost(requestId: String, name: String, payload: Map<String, Any> = emptyMap()) {
        // Example: setSystemValue("r1", 5) hands the host CustomEvent("r1", "system_set", null,
        // {"value": 5}).
        miniapp?.run { customEventListener?.handle(activity, this, CustomEvent(requestId, "system_$name", null, payload)) }
    }
}
