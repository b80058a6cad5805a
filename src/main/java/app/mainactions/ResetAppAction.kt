package app.mainactions

import com.garmevia.ui.main.GarmeviaActivity

internal class ResetAppAction(private val activity: GarmeviaActivity) : () -> Unit {
    override fun invoke() {
        // reset() must run before recreate so the new activity starts from its result.
        activity.appViewModel().reset()
        activity.recreate()
    }
}
