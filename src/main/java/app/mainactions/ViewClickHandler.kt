package app.mainactions

import android.view.View
import com.garmevia.ui.main.GarmeviaActivity

/**
 * Ignores which view was clicked and always calls the activity's close().
 */
internal class ViewClickHandler(private val activity: GarmeviaActivity) : (View) -> Unit {
    override fun invoke(it: View) = activity.close()
}
