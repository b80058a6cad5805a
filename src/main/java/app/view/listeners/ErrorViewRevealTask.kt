package app.view.listeners

import app.view.util.extensions.gone
import com.garmevia.ui.view.ErrorView

/**
 * Hides the error panel once the page has loaded.
 */
internal class ErrorViewRevealTask(private val errorView: ErrorView) : Runnable {
    override fun run() {
        // Gone, not invisible, so the panel takes no layout space.
        errorView.gone()
    }
}
