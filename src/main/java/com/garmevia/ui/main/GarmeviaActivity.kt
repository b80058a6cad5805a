/*
 * Hosts one miniapp screen. The view model loads its settings, and observers of its state drive
 * the screen; one of them reports failures to the host's lifecycle listener. The miniapp is looked
 * up in Garmevia.miniapps by the view model's app id on every read, so it is null after destroy or
 * if it was never opened. initWebView registers six JavaScript interfaces, each wrapping a handler
 * that answers through evaluate, and then loads the settings' URL. It reads the lateinit
 * miniappSettings, so it must run only after a successful load. The host reaches the page through
 * sendCustomEvent and closes the screen through onDestroy.
 */
package com.garmevia.ui.main

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.ComponentActivity
import app.bridge.LocationHandler
import app.bridge.PermissionHandler
import app.bridge.StorageHandler
import app.bridge.SystemHandler
import app.bridge.WebAppScripts
import app.bridge.tasks.EventsContext
import app.bridge.tasks.LocationEventsContext
import app.bridge.tasks.PermissionContext
import app.bridge.tasks.StorageEventsContext
import app.bridge.tasks.StorageEventsHolder
import app.bridge.tasks.SystemContext
import app.mainactions.ClearWebDataAction
import app.mainactions.CustomTabsHelper
import app.mainactions.JsEvaluateRefA
import app.mainactions.OpenAboutAction
import app.mainactions.OpenSettingsAction
import app.mainactions.ResetAppAction
import app.mainactions.ShowMoreMenuAction
import app.mainactions.ViewClickHandler
import app.state.MiniappError.ErrorType
import app.storage.MainPreferences
import app.storage.MiniAppStorage
import app.storage.PermissionPreferences
import app.view.util.extensions.gone
import com.garmevia.garmevia.R
import com.garmevia.sdk.Garmevia
import com.garmevia.ui.view.ActionButtonsView
import com.garmevia.ui.view.ErrorView
import sdk.core.base.theme.ConfigHolder

/**
 * The miniapp screen: loads the miniapp's settings, shows the loading and error states, then the
 * web app with the action buttons over it.
 */
class GarmeviaActivity : ComponentActivity() {
    val storage by lazy { MainPreferences(this) }
    /**
     * Each view is found on its first read, so none of these may be read before setContentView in
     * onCreate.
     */
    val progressBar by lazy { findViewById<ProgressBar>(R.id.progress_bar)!! }
    val errorView by lazy { findViewById<ErrorView>(R.id.error_view)!! }
    val actionButtons by lazy { findViewById<ActionButtonsView>(R.id.action_buttons)!! }
    val embedBrowser by lazy { CustomTabsHelper(this) }
    /**
     * Reading config before setConfig throws, because configHolder is lateinit.
     */
    val config get() = configHolder

    private val viewModel by lazy(ViewModelLoader(this))
    private val contentLayout by lazy { findViewById<FrameLayout>(R.id.content_holder)!! }
    /**
     * The web view is created in code, not inflated from the layout.
     */
    private val webView by lazy { WebView(this) }
    private lateinit var configHolder: ConfigHolder
    /**
     * The miniapp is looked up again on each read, so it reflects Garmevia.destroy at once.
     */
    private val miniapp get() = Garmevia.miniapps[viewModel.appId]

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.garmevia_activity_main)
        // This first read of miniapp creates the view model, whose init starts loading the
        // settings right away.
        miniapp?.let { miniapp ->
            miniapp.config?.colors?.let {
                // Color.parseColor throws IllegalArgumentException on a malformed color string,
                // for example one without a leading "#".
                progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(it.primaryColor))
            }
            // The event's "type" field names the page event; getString throws if the field is
            // missing.
            miniapp.sendCustomEvent = { evaluateJavascript(WebAppScripts.eventScript(it.getString("type"), it.toString())) }
            miniapp.onDestroy = { finish() }
        }
        actionButtons.setOnMoreClickListener(ShowMoreMenuAction(this))
        actionButtons.setOnCloseClickListener(ViewClickHandler(this))
        viewModel.state.observe(this, StateObserver(this))
        // Both observers are tied to this activity's lifecycle. This one reports only final
        // failures, not loading or success. A blank message is replaced by the enum name, for
        // example "INTERNET_ERROR".
        viewModel.state.observe(this) { error ->
            if (error.state != ErrorType.LOADING_MINIAPP_SETTINGS && error.state != ErrorType.SUCCESS) {
                miniapp?.let { it.lifecycleListener?.onError(it, error.message.ifBlank { error.state.name }) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        miniapp?.let { it.lifecycleListener?.onResume(it) }
    }

    override fun onPause() {
        super.onPause()
        miniapp?.let { it.lifecycleListener?.onPause(it) }
    }

    /**
     * Exposes the view model inside the module, for example so the start example can poll its
     * state.
     */
    internal fun appViewModel() = viewModel

    fun webView() = webView

    fun setConfig(config: ConfigHolder) {
        configHolder = config
    }

    /**
     * Puts the web app in place of the loading state.
     */
    fun constructView(view: View) {
        // Clearing first means repeated calls leave only the newest view in place.
        contentLayout.removeAllViews()
        contentLayout.addView(view)
        progressBar.gone()
    }

    /**
     * The result callback is null, so any value the script returns is discarded.
     */
    fun evaluateJavascript(js: String) = webView.evaluateJavascript(js, null)

    /**
     * Close button: the host hears onClose, then the screen finishes.
     */
    fun close() {
        // The host hears onClose before the screen finishes.
        miniapp?.let { it.lifecycleListener?.onClose(it) }
        finish()
    }

    fun showMoreMenu() {
        // The which index selects from this list, so its order must match the entries of
        // R.array.garmevia_more_menu; an extra menu entry would throw IndexOutOfBoundsException.
        val actions = listOf(OpenAboutAction(this), OpenSettingsAction(this), ResetAppAction(this), ClearWebDataAction(this))
        AlertDialog.Builder(this)
            .setItems(R.array.garmevia_more_menu) { _, which -> actions[which]() }
            .show()
    }

    /**
     * Registers the JavaScript bridge, each interface under its own name, and loads the miniapp.
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun initWebView() {
        val appId = viewModel.appId
        // One evaluate function is shared by every handler, so all answers reach the page the same
        // way.
        val evaluate = JsEvaluateRefA(this)
        // LocationHandler and PermissionHandler share one PermissionPreferences, so a location
        // grant stored by PermissionHandler passes LocationHandler's check.
        val permissions = PermissionPreferences(this)
        // One StorageHandler serves all three storage interfaces, so parameters kept by one call
        // are found by the next, whichever interface received it.
        val storageHandler = StorageHandler(MiniAppStorage(this, appId), evaluate)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebClient(this)
        // The second argument is the global name the page's JavaScript uses, for example
        // window.GarmeviaStorageSet.
        webView.addJavascriptInterface(EventsContext(this, storageHandler), "GarmeviaStorageSet")
        webView.addJavascriptInterface(StorageEventsContext(this, storageHandler), "GarmeviaStorage")
        webView.addJavascriptInterface(StorageEventsHolder(this, storageHandler), "GarmeviaStorageClear")
        webView.addJavascriptInterface(
            LocationEventsContext(this, LocationHandler(this, appId, permissions, evaluate)), "GarmeviaLocation"
        )
        webView.addJavascriptInterface(
            PermissionContext(this, PermissionHandler(this, miniapp, appId, permissions, evaluate)), "GarmeviaPermission"
        )
        webView.addJavascriptInterface(
            SystemContext(this, SystemHandler(this, miniapp, storage.getGuid(), evaluate)), "GarmeviaSystem"
        )
        // miniappSettings is lateinit, so this throws unless a load has already succeeded.
        webView.loadUrl(viewModel.miniappSettings.url)
    }
}
