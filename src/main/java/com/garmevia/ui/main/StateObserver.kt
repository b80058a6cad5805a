/*
 * Turns each error state into view changes: a progress bar while settings load, an error screen
 * whose callback retries through the view model, or, on success, the orientation, config, WebView
 * and action buttons.
 */
package com.garmevia.ui.main

import sdk.core.base.common.ColorScheme
import sdk.core.base.common.OverlayMode
import app.state.MiniappError
import app.state.MiniappError.ErrorType
import app.view.util.extensions.gone
import app.view.util.extensions.visible
import android.content.pm.ActivityInfo
import androidx.lifecycle.Observer

/**
 * Maps each MiniappError state onto the activity's views.
 */
internal class StateObserver(val activity: GarmeviaActivity) : Observer<MiniappError> {
    override fun onChanged(error: MiniappError) {
        when (error.state) {
            ErrorType.LOADING_MINIAPP_SETTINGS -> {
                activity.progressBar.visible()
                activity.errorView.gone()
            }
            // The retry goes through InternetRetryAction, which reaches the view model by way of
            // this observer's activity.
            ErrorType.INTERNET_ERROR -> activity.errorView.showInternetError(InternetRetryAction(this))
            ErrorType.DEFAULT_ERROR -> activity.errorView.showDefaultError { activity.appViewModel().retry() }
            // A non-blank message is shown as default-error text; a blank one falls back to the
            // not-found screen.
            ErrorType.NOT_AVAILABLE_ERROR -> if (error.message.isNotBlank()) {
                activity.errorView.showDefaultError(text = error.message) { activity.appViewModel().retry() }
            } else {
                activity.errorView.showNotFoundError { activity.appViewModel().retry() }
            }
            ErrorType.SUCCESS -> {
                // Orientation 0 maps to portrait; any other value, such as 1, maps to landscape.
                val newOrientation: Int = if (activity.appViewModel().miniappSettings.orientation == 0) {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
                activity.requestedOrientation = newOrientation
                // setConfig runs before initWebView, constructView and the config.settings() read
                // below.
                activity.setConfig(activity.appViewModel().config())
                activity.initWebView()
                activity.run {
                    constructView(activity.webView())
                    // applyTheme gets true only for the light color scheme.
                    config.settings().let { settings ->
                        actionButtons.applyTheme(settings.theme == ColorScheme.LIGHT)
                        // Only floating overlay mode makes the buttons draggable; they become
                        // visible in every mode.
                        if (settings.overlayMode == OverlayMode.FLOATING) actionButtons.enableDraggable()
                        actionButtons.visible()
                    }
                }
            }
        }
    }
}
