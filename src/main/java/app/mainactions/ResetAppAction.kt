package app.mainactions

import com.garmevia.ui.main.GarmeviaActivity

internal class ResetAppAction(private val activity: GarmeviaActivity) : () -> Unit {
    override fun invoke() {
        // d() must run before recreate so the new activity starts from its result.
        activity.b().d()
        activity.recreate()
    }
}
