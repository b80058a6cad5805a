// The start: what a host app does to open a miniapp, run under Robolectric as the host. It serves
// one miniapp's settings from the settings-server stand-in, opens the miniapp from a host activity,
// runs the screen that this started and prints its state and the URL its web view loaded.
package examples

import android.app.Activity
import android.os.Looper
import app.state.MiniappError
import com.garmevia.sdk.Config
import com.garmevia.sdk.Garmevia
import com.garmevia.sdk.Miniapp
import com.garmevia.ui.main.GarmeviaActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import settingsserver.SettingsServer
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        val folder = Files.createTempDirectory("miniapps").toFile()
        // The file is named after the app id "demo" that is opened below, and holds settings in
        // the form MiniAppSettingsParser reads.
        folder.resolve("demo.json").writeText(
            """{"name": "Demo", "description": "A demo miniapp", "url": "https://demo.example/app",
               "orientation": 0, "prefixes": ["https://demo.example/"]}"""
        )
        // use closes the server after the checks, including when one throws.
        SettingsServer(folder).use { server ->
            Garmevia.config = Config(serverUrl = server.url)
            // A device without a Custom Tabs browser
            shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("android.support.customtabs.action.CustomTabsService")

            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            Miniapp("demo", """{"user": "demo"}""", null, null).open(host)
            // open only records the intent on the host. The miniapp screen is built from that
            // intent here.
            val screen = Robolectric.buildActivity(GarmeviaActivity::class.java, shadowOf(host).nextStartedActivity)
                .setup().get()

            val state = screen.appViewModel().state
            // Settings load on a background thread that posts its result. Sleep, then drain the
            // main looper until the state leaves LOADING_MINIAPP_SETTINGS.
            do {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            } while (state.value?.state == MiniappError.ErrorType.LOADING_MINIAPP_SETTINGS)
            println("state: ${state.value?.state}")
            println("url: ${shadowOf(screen.webView()).lastLoadedUrl}")
        }
    }
}
