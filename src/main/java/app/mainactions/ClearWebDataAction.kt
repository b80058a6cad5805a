/*
 * Clears the activity's WebView history and cache, disk files included, reloads the page, then
 * recreates the whole activity.
 */
package app.mainactions

import com.garmevia.ui.main.GarmeviaActivity

internal class ClearWebDataAction(private val activity: GarmeviaActivity) : () -> Unit {
    override fun invoke() {
        activity.webView().clearHistory()
        activity.webView().clearCache(true)
        activity.webView().reload()
        activity.recreate()
    }
}
