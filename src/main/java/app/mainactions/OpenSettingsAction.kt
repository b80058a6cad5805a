package app.mainactions

import android.content.Intent
import com.garmevia.ui.main.GarmeviaActivity
import com.garmevia.ui.settings.MiniappSettingsActivity

internal class OpenSettingsAction(private val activity: GarmeviaActivity) : () -> Unit {
    override fun invoke() {
        // The settings screen reads the app id from the "garmevia_app_id" extra, the same key used
        // for the about screen.
        val intent = Intent(activity, MiniappSettingsActivity::class.java)
            .putExtra("garmevia_app_id", activity.appViewModel().appId)
        activity.startActivity(intent)
    }
}
