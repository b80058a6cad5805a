/*
 * Passes the clicked view to the given action, cast to BottomTabItem. The listener must only be
 * set on BottomTabItem views, since the cast fails on any other view.
 */
package app.view.listeners

import android.view.View
import com.garmevia.ui.view.BottomTabItem

internal class BottomTabClickListener(private val action: (BottomTabItem) -> Unit) : View.OnClickListener {

    override fun onClick(v: View?) {
        action.invoke(v as BottomTabItem)
    }
}
