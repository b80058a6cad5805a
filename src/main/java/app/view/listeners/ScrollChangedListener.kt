/*
 * On every scroll, records the app bar's scroll view position in lastScrollY. It then redraws the
 * shadow only while the bar is expanded and attached. scrollView must be set before this listener
 * runs.
 */
package app.view.listeners

import android.view.ViewTreeObserver
import com.garmevia.ui.view.GarmeviaAppBar

class ScrollChangedListener(private val appBar: GarmeviaAppBar) : ViewTreeObserver.OnScrollChangedListener {
    override fun onScrollChanged() {
        appBar.lastScrollY = appBar.scrollView!!.scrollY
        if (appBar.isExpanded && appBar.isAttached) {
            appBar.updateShadow()
        }
    }
}
