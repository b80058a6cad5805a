/*
 * Ignores the clicked view and asks the activity to show its more menu.
 */
package app.mainactions

import android.view.View
import com.garmevia.ui.main.GarmeviaActivity

internal class ShowMoreMenuAction(private val activity: GarmeviaActivity) : (View) -> Unit {
    override fun invoke(it: View) = activity.showMoreMenu()
}
