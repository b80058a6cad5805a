/*
 * Robolectric tests of the miniapp screen opened through TestHost. They cover loading the settings
 * URL, lifecycle callbacks to the host, error panels and retry, falling back to cached settings
 * when the server is gone, WebClient routing and errors, the more menu, and theme and overlay
 * taken from config. A dynamic proxy records LifecycleListener calls as names, and a second proxy
 * fakes WebResourceRequest with only a URL and a main-frame flag.
 */
package com.garmevia.ui.main

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.widget.TextView
import app.state.MiniappError
import app.state.MiniappError.ErrorType
import app.storage.MainPreferences
import app.storage.MiniAppStorage
import app.storage.PermissionPreferences
import com.garmevia.SETTINGS
import com.garmevia.TestHost
import com.garmevia.awaitState
import com.garmevia.garmevia.R
import com.garmevia.sdk.Config
import com.garmevia.sdk.Garmevia
import com.garmevia.sdk.Miniapp
import com.garmevia.sdk.MiniappConfig
import com.garmevia.js.params.CustomEvent
import com.garmevia.ui.about.MiniappAboutActivity
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import sdk.core.base.common.OverlayMode
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GarmeviaActivityTest {
    private val events = mutableListOf<String>()
    private var host = TestHost()

    /**
     * Each call is recorded as its method name plus the second argument when there is one, e.g.
     * "onError This miniapp is not available here".
     */
    private val listener = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(Miniapp.LifecycleListener::class.java)
    ) { _, method, args -> events += method.name + (args.getOrNull(1)?.let { " $it" } ?: "") } as Miniapp.LifecycleListener

    @After
    fun close() = host.close()

    private fun GarmeviaActivity.panelText(id: Int) = errorView.findViewById<TextView>(id).text.toString()

    /**
     * Taps retry and then waits until the settings request has answered.
     */
    private fun GarmeviaActivity.retry() {
        errorView.findViewById<View>(R.id.error_retry_btn).performClick()
        awaitState(this)
    }

    /**
     * Only getUrl and isForMainFrame are answered; every other method returns null.
     */
    private fun request(url: String, mainFrame: Boolean = true) = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(WebResourceRequest::class.java)
    ) { _, method, _ ->
        when (method.name) {
            "getUrl" -> Uri.parse(url)
            "isForMainFrame" -> mainFrame
            else -> null
        }
    } as WebResourceRequest

    @Test
    fun openShowsTheWebAppAndTheHostHearsItsLifecycle() {
        host.miniapp.setLifecycleListener(listener)
        val screen = host.open()
        // The loaded URL is the url field of the SETTINGS constant.
        assertEquals("https://demo.example/app", shadowOf(screen.webView()).lastLoadedUrl)
        assertEquals(View.VISIBLE, screen.actionButtons.visibility)
        assertEquals(View.GONE, screen.progressBar.visibility)
        // The default Config does not give a light theme.
        assertFalse(screen.actionButtons.lightTheme)

        // Host events are forwarded into the web view as script naming their type.
        host.miniapp.sendEvent(CustomEvent("3", "host_event", null, mapOf("a" to 1)))
        assertTrue(shadowOf(screen.webView()).lastEvaluatedJavascript.contains("type: 'host_event'"))

        screen.findViewById<View>(R.id.close_button).performClick()
        assertTrue(screen.isFinishing)
        // Expected order: launch, resume, then close from the close button.
        assertEquals(listOf("onLaunch", "onResume", "onClose"), events)

        val reopened = host.open()
        // Closing the Miniapp from the host finishes its open screen.
        host.miniapp.close()
        assertTrue(reopened.isFinishing)
    }

    @Test
    fun errorStatesShowTheirPanelsAndRetryReloads() {
        host.miniapp.setLifecycleListener(listener)
        // Without demo.json, the server has no settings for the app and the not-available panel
        // shows.
        host.folder.resolve("demo.json").delete()
        val screen = host.open()
        assertEquals("This miniapp is not available here", screen.panelText(R.id.error_description))
        assertTrue(events.contains("onError This miniapp is not available here"))

        host.folder.resolve("demo.json").writeText(SETTINGS)
        // With the file restored, retry hides the panel and loads the app.
        screen.retry()
        assertEquals(View.GONE, screen.errorView.visibility)
        assertEquals("https://demo.example/app", shadowOf(screen.webView()).lastLoadedUrl)

        // Setting the state directly is enough to switch the panel's title.
        screen.appViewModel().state.value = MiniappError.notAvailable()
        assertEquals(screen.getString(R.string.garmevia_error_view_not_found_title), screen.panelText(R.id.error_title))

        // Port 0 picks a free port, and every request is answered 500 with no body, since a length
        // of -1 means none.
        val failing = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(500, -1); it.close() }
            start()
        }
        try {
            // The global config now points at the failing server, so opening shows the default
            // error text. finally stops the server.
            Garmevia.config = Config(serverUrl = "http://127.0.0.1:${failing.address.port}")
            val failed = host.open()
            assertEquals(failed.getString(R.string.garmevia_error_view_default_error_text), failed.panelText(R.id.error_description))
        } finally {
            failing.stop(0)
        }
    }

    @Test
    fun withoutTheServerTheCachedSettingsLoadElseTheInternetPanel() {
        // With the server closed, the settings request fails with INTERNET_ERROR.
        host.close()
        val screen = host.open()
        assertEquals(ErrorType.INTERNET_ERROR, awaitState(screen))
        assertEquals(screen.getString(R.string.garmevia_error_view_internet_error_title), screen.panelText(R.id.error_title))

        // With settings cached, retry succeeds without the server.
        MainPreferences(screen).saveMiniAppSettings("demo", app.settings.MiniAppSettingsParser.parse(SETTINGS))
        screen.retry()
        assertEquals(ErrorType.SUCCESS, awaitState(screen))
        assertEquals("https://demo.example/app", shadowOf(screen.webView()).lastLoadedUrl)
    }

    @Test
    fun navigationKeepsPrefixesAndSendsTheRestOut() {
        val screen = host.open()
        val client = WebClient(screen)
        // false means a URL under a prefix stays in the web view.
        assertFalse(client.shouldOverrideUrlLoading(screen.webView(), request("https://demo.example/next")))
        // A URL outside the prefixes returns true and is handed to an outside activity.
        assertTrue(client.shouldOverrideUrlLoading(screen.webView(), request("https://other.example/")))
        assertEquals(Uri.parse("https://other.example/"), shadowOf(screen).nextStartedActivity.data)
        // Non-http schemes such as tel are also sent out, with ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(screen.webView(), request("tel:123")))
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).nextStartedActivity.action)

        val noConnection = object : WebResourceError() {
            // -6 matches WebViewClient.ERROR_CONNECT.
            override fun getErrorCode() = -6
            override fun getDescription() = "no connection"
        }
        // An error on a subresource does not show the panel.
        client.onReceivedError(screen.webView(), request("https://demo.example/logo.png", false), noConnection)
        assertFalse(screen.errorView.errorShowing)
        // An error on the main frame shows the internet panel.
        client.onReceivedError(screen.webView(), request("https://demo.example/app"), noConnection)
        assertEquals(screen.getString(R.string.garmevia_error_view_internet_error_title), screen.panelText(R.id.error_title))
        screen.errorView.findViewById<View>(R.id.error_retry_btn).performClick()
        // Retry here reloads the web view exactly once.
        assertEquals(1, shadowOf(screen.webView()).reloadInvocations)
        client.onPageFinished(screen.webView(), "https://demo.example/app")
        // The panel is hidden after a delay, so 300 ms of looper time pass first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(View.GONE, screen.errorView.visibility)
    }

    @Test
    fun moreMenuOpensAboutResetsTheAppAndClearsWebData() {
        val screen = host.open()
        val context = RuntimeEnvironment.getApplication()
        // Seeds data that the reset item must remove.
        MiniAppStorage(context, "demo").putValue("k", "v")
        PermissionPreferences(context).setUserInfoPermission("demo", true)

        screen.findViewById<View>(R.id.more_button).performClick()
        // Item 0 opens the about screen with the app id.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(0)
        val about = shadowOf(screen).nextStartedActivity
        assertEquals(MiniappAboutActivity::class.java.name, about.component!!.className)
        assertEquals("demo", about.getStringExtra("garmevia_app_id"))

        screen.findViewById<View>(R.id.more_button).performClick()
        // Item 2 clears the app's storage and its permission flags.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(2)
        assertTrue(MiniAppStorage(context, "demo").getKeys(10, 0).isEmpty())
        assertFalse(PermissionPreferences(context).getUserInfoPermission("demo"))

        val webView = shadowOf(screen.webView())
        screen.findViewById<View>(R.id.more_button).performClick()
        // Item 3 clears the web cache and reloads.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(3)
        assertTrue(webView.wasClearCacheCalled())
        assertEquals(1, webView.reloadInvocations)
    }

    @Test
    fun themeAndFloatingModeFollowTheConfig() {
        host.close()
        // A new host with a light theme and floating overlay replaces the default one.
        host = TestHost(Config(theme = Config.Theme.LIGHT, overlayMode = OverlayMode.FLOATING))
        val screen = host.open()
        assertTrue(screen.actionButtons.draggable)
        assertTrue(screen.actionButtons.lightTheme)

        // A per-miniapp theme overrides the global light theme for the next open.
        host.miniapp.setConfig(MiniappConfig.Builder().setTheme(Config.Theme.DARK).build())
        assertFalse(host.open().actionButtons.lightTheme)
    }
}
