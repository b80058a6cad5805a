/*
 * Retry callback that reloads the page in the activity's WebView.
 */
package com.garmevia.ui.main

internal class ReloadAction(private val client: WebClient) : () -> Unit {
    override fun invoke() {
        client.activity.webView().reload()
    }
}
