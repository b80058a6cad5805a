/*
 * A white bar holding a back button, which finishes the hosting activity, and a title view. While
 * attached, it registers a ScrollChangedListener on scrollView's view tree observer and removes it
 * on detach. updateShadow turns lastScrollY into elevation. scrollView has to be assigned before
 * attachment, because it is read only in onAttachedToWindow and onDetachedFromWindow.
 */
package com.garmevia.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.view.listeners.InvokeOnClickListener
import app.view.listeners.ScrollChangedListener
import com.garmevia.garmevia.R

/**
 * Title bar with a back control over a [scrollView]: it casts a shadow while the content is
 * scrolled and none at the top.
 */
class GarmeviaAppBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    var scrollView: ScrollView? = null
    /**
     * Read by updateShadow: any positive value gives a shadow, and zero or less gives none.
     */
    var lastScrollY = 0
    var isExpanded = true
    /**
     * True only between onAttachedToWindow and onDetachedFromWindow.
     */
    var isAttached = false
    val title = TextView(context)

    private val scrollListener = ScrollChangedListener(this)

    init {
        setBackgroundColor(Color.WHITE)
        addView(Button(context).apply {
            setText(R.string.garmevia_back)
            // Requires the view's context to be an Activity for the cast.
            setOnClickListener(InvokeOnClickListener { (context as Activity).finish() })
        })
        addView(title)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttached = true
        scrollView?.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
    }

    override fun onDetachedFromWindow() {
        scrollView?.viewTreeObserver?.removeOnScrollChangedListener(scrollListener)
        isAttached = false
        super.onDetachedFromWindow()
    }

    fun updateShadow() {
        // 4dp converted to pixels: on a density-2 screen, a scrolled bar gets elevation 8, and a
        // bar at the top gets 0.
        elevation = if (lastScrollY > 0) 4 * resources.displayMetrics.density else 0f
    }
}
