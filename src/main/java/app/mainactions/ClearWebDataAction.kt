package app.mainactions

import com.garmevia.ui.main.GarmeviaActivity

internal class ClearWebDataAction(private val activity: GarmeviaActivity) : () -> Unit {
    override fun invoke() {
        // History and cache are cleared before reload so the reload does not reuse cached content.
        activity.c().clearHistory()
        activity.c().clearCache(true)
        activity.c().reload()
        activity.recreate()
    }
}
