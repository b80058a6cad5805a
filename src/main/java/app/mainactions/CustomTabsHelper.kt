package app.mainactions

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession

/**
 * Binds to Chrome's Custom Tabs service as soon as it is constructed.
 */
class CustomTabsHelper(val context: Context) {
    private var client: CustomTabsClient? = null
    private var session: CustomTabsSession? = null
    private val chromePackageName = "com.android.chrome"
    var serviceConnection = object : CustomTabsServiceConnection() {
        // Warmup and the new session both need a connected client, so they happen only here.
        override fun onCustomTabsServiceConnected(name: ComponentName, customTabsClient: CustomTabsClient) {
            client = customTabsClient
            client?.warmup(0L)
            session = client?.newSession(null)
        }

        // Only the client is cleared; the session field keeps its last value.
        override fun onServiceDisconnected(name: ComponentName) { client = null }
    }
    init {
        // Binding uses the context passed in, and nothing here unbinds it.
        CustomTabsClient.bindCustomTabsService(context, chromePackageName, serviceConnection)
    }

    /**
     * Opens the url in a Custom Tab on the session, once connected; without a Custom Tabs browser
     * the intent falls to any app that views it.
     */
    fun open(url: String) {
        CustomTabsIntent.Builder(session).build().launchUrl(context, Uri.parse(url))
    }
}
