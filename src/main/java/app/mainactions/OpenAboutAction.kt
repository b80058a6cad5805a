package app.mainactions

import android.content.Intent
import com.garmevia.ui.about.MiniappAboutActivity
import com.garmevia.ui.main.GarmeviaActivity

internal class OpenAboutAction(private val activity: GarmeviaActivity) : () -> Unit {
    override fun invoke() {
        // The about screen reads the app id from the "garmevia_app_id" extra.
        val intent = Intent(activity, MiniappAboutActivity::class.java)
            .putExtra("garmevia_app_id", activity.appViewModel().appId)
        activity.startActivity(intent)
    }
}
