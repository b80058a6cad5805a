/*
 * Shows one of three error messages (no internet, default or not found) with a retry button. Each
 * variant resolves its string resources and sends them to showError, which fills the texts, shows
 * the view and sets a new retry handler in place of the previous one. Pressing retry clears
 * errorShowing, swaps the button for a progress bar and calls the caller's callback. The view
 * itself stays visible afterwards.
 */
package com.garmevia.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.view.util.extensions.bindView
import app.view.util.extensions.gone
import app.view.util.extensions.visible
import com.garmevia.garmevia.R

class ErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val errorTitle by bindView<TextView>(R.id.error_title)
    private val errorDescription by bindView<TextView>(R.id.error_description)
    private val retryBtn by bindView<Button>(R.id.error_retry_btn)
    private val retryProgressBar by bindView<ProgressBar>(R.id.error_retry_progressbar)

    /**
     * Set true by every show call and false only when retry is pressed.
     */
    var errorShowing = false

    init {
        inflate(context, R.layout.garmevia_error_container, this)
    }

    fun showInternetError(onRetry: () -> Unit) {
        val title = context.getString(R.string.garmevia_error_view_internet_error_title)
        val description = context.getString(R.string.garmevia_error_view_internet_error_text)

        showError(title, description, onRetry)
    }

    /**
     * The caller can replace the description, but the title is always the default one.
     */
    fun showDefaultError(
        text: String = context.getString(R.string.garmevia_error_view_default_error_text),
        onRetry: () -> Unit
    ) {
        showError(context.getString(R.string.garmevia_error_view_default_error_title), text, onRetry)
    }

    fun showNotFoundError(onRetry: () -> Unit) {
        val title = context.getString(R.string.garmevia_error_view_not_found_title)
        val description = context.getString(R.string.garmevia_error_view_not_found_text)

        showError(title, description, onRetry)
    }

    private fun showError(title: String, description: String, onRetry: () -> Unit) {
        errorShowing = true
        errorTitle.text = title
        errorDescription.text = description

        visible()
        retryBtn.visible()
        retryProgressBar.gone()

        // The button is hidden before onRetry runs, so the same press can't trigger it again until
        // the next show call makes it visible.
        retryBtn.setOnClickListener {
            errorShowing = false
            retryBtn.gone()
            retryProgressBar.visible()
            onRetry()
        }
    }
}
