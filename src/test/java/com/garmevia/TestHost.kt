package com.garmevia

import android.app.Activity
import android.os.Looper
import app.state.MiniappError
import com.garmevia.sdk.Config
import com.garmevia.sdk.Garmevia
import com.garmevia.sdk.Miniapp
import com.garmevia.ui.main.GarmeviaActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import settingsserver.SettingsServer
import java.nio.file.Files

/**
 * Only URLs under the listed prefix stay in the web view.
 */
const val SETTINGS = """{"name": "Demo", "description": "A demo", "url": "https://demo.example/app",
    "orientation": 0, "prefixes": ["https://demo.example/"]}"""

/**
 * The host app's part in tests: the settings server with the "demo" miniapp, and its screen opened
 * through Miniapp.open from a host activity, on a device without a Custom Tabs browser.
 */
class TestHost(config: Config = Config()) : AutoCloseable {
    /**
     * The server answers with this file; tests delete it to make the miniapp unavailable.
     */
    val folder = Files.createTempDirectory("miniapps").toFile().apply { resolve("demo.json").writeText(SETTINGS) }
    val server = SettingsServer(folder)
    /**
     * Token "t1" and the "tier" value are what the bridge tests expect back.
     */
    val miniapp = Miniapp("demo", """{"token": "t1"}""", null, mapOf("tier" to "gold"))

    init {
        // A global setting, so every TestHost points it at its own server.
        Garmevia.config = config.copy(serverUrl = server.url)
        // With Custom Tabs unbindable, open starts an activity intent that open() can capture.
        shadowOf(RuntimeEnvironment.getApplication())
            .declareActionUnbindable("android.support.customtabs.action.CustomTabsService")
    }

    fun open(): GarmeviaActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        miniapp.open(host)
        // The intent the host started is replayed to build the screen.
        return Robolectric.buildActivity(GarmeviaActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            .also { awaitState(it) }
    }

    /**
     * Only the server stops; the screens are left as they are.
     */
    override fun close() = server.close()
}

/**
 * Waits until the screen's settings request has answered.
 */
internal fun awaitState(screen: GarmeviaActivity): MiniappError.ErrorType {
    val state = screen.appViewModel().state
    // At most 500 rounds of 10 ms, about 5 s; stops early once settings are no longer loading.
    for (i in 0 until 500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (state.value?.state != MiniappError.ErrorType.LOADING_MINIAPP_SETTINGS) break
        Thread.sleep(10)
    }
    // Returns the last state even if loading never finished.
    return state.value!!.state
}
