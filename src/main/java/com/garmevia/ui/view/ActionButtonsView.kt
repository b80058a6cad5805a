/*
 * A floating pair of "more" and "close" buttons that starts as a plain row and, after
 * enableDraggable, becomes a vertical pill the user can drag inside a ConstraintLayout parent.
 * Dragging is handled in onTouchEvent: each press records an offset, each move clamps the view to
 * the parent bounds, and each release snaps it to the nearer side edge. The background drawable
 * follows the position, with left, right or center variants, and applyTheme picks the light or
 * dark set. Clicks in draggable mode are detected from small press-to-release movement rather than
 * from the buttons' own listeners.
 */
package com.garmevia.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.view.util.extensions.bindView
import com.garmevia.garmevia.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class ActionButtonsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The parent sizes and bounds below are read once, on first access, and then cached, so they
     * keep the parent size from that moment.
     */
    private val parentView by lazy { (parent as View) }
    private val parentHeight by lazy { parentView.height }
    private val parentWidth by lazy { parentView.width }

    /**
     * The largest allowed x that keeps the whole view inside the parent; together with yMax it
     * bounds dragging.
     */
    private val xMax by lazy { parentWidth - width }

    private val xMiddle by lazy { parentWidth / 2 }

    private val yMax by lazy { parentHeight - height }

    private val moreBtn by bindView<ImageView>(R.id.more_button)
    private val closeBtn by bindView<ImageView>(R.id.close_button)
    private val divider by bindView<View>(R.id.divider)
    private val container by bindView<LinearLayout>(R.id.container)

    private var onMoreClick: ((View) -> Unit)? = null
    private var onCloseClick: ((View) -> Unit)? = null

    var lightTheme = false
    var draggable = false

    private var dragOffsetX = 0f
    private var dragOffsetY = 0f
    private var downX = 0f
    private var downY = 0f

    init {
        inflateButtons()
    }

    /**
     * Picks the left or right background by comparing a horizontal position with the parent's
     * midpoint; a rawX of 0 or less falls back to the current x. Example: parent width 1000 gives
     * xMiddle 500, so rawX 620 selects the right variant.
     */
    private fun setFloatingActionButtonsBg(rawX: Float = 0f) {
        val bgRes = when {
            (if (rawX > 0) rawX else x) >= xMiddle -> {
                if (lightTheme) R.drawable.garmevia_ab_light_right else R.drawable.garmevia_ab_dark_right
            }
            else -> {
                if (lightTheme) R.drawable.garmevia_ab_light_left else R.drawable.garmevia_ab_dark_left
            }
        }
        container.setBackgroundResource(bgRes)
    }

    fun setOnMoreClickListener(listener: (View) -> Unit) {
        onMoreClick = listener
        // The listener is also kept in a field because draggable mode clears the button listener
        // and calls the stored one from onTouchEvent.
        moreBtn.setOnClickListener(onMoreClick)
    }

    fun setOnCloseClickListener(listener: (View) -> Unit) {
        onCloseClick = listener
        closeBtn.setOnClickListener(onCloseClick)
    }

    // Switches to the vertical floating layout; clicks are then handled in onTouchEvent
    @SuppressLint("ClickableViewAccessibility")
    fun enableDraggable() {
        draggable = true
        // This cast and the later one need the parent to be a ConstraintLayout, or a
        // ClassCastException is thrown.
        layoutParams = ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        container.layoutParams.also { params ->
            params.height = (100 * (Resources.getSystem().displayMetrics.density)).toInt()
            params.width = (40 * (Resources.getSystem().displayMetrics.density)).toInt()
        }
        container.removeView(moreBtn)
        container.removeView(closeBtn)
        container.removeView(divider)

        // Close goes on top and more below it; the divider is removed and not added back.
        container.addView(closeBtn, 0)
        container.addView(moreBtn, 1)

        requestLayout()

        val constraintLayout = parent as ConstraintLayout
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)

        container.orientation = LinearLayout.VERTICAL

        // Pinning top, bottom and end starts the view vertically centered against the parent's end
        // edge.
        constraintSet.connect(id, ConstraintSet.TOP, constraintLayout.id, ConstraintSet.TOP, 0)
        constraintSet.connect(id, ConstraintSet.BOTTOM, constraintLayout.id, ConstraintSet.BOTTOM, 0)
        constraintSet.connect(id, ConstraintSet.END, constraintLayout.id, ConstraintSet.END, 0)

        constraintSet.applyTo(constraintLayout)

        moreBtn.setOnClickListener(null)
        closeBtn.setOnClickListener(null)

        // With the buttons not clickable, touches pass through to this view's onTouchEvent, which
        // then dispatches the clicks itself.
        moreBtn.isClickable = false
        closeBtn.isClickable = false

        applyTheme(lightTheme)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!draggable) return false

        when (event.actionMasked) {
            // The offset is the view position minus the finger's screen position. Example: x 100
            // and rawX 150 give -50, so a finger at rawX 400 moves the view to 350.
            MotionEvent.ACTION_DOWN -> {
                dragOffsetX = x - event.rawX
                dragOffsetY = y - event.rawY
                downX = x
                downY = y
            }
            MotionEvent.ACTION_MOVE -> {
                x = min(xMax.toFloat(), max(0f, event.rawX + dragOffsetX))
                y = min(yMax.toFloat(), max(0f, event.rawY + dragOffsetY))

                // Switches to the center background only while the view is more than 30 px from
                // both side edges.
                if (parentWidth - container.width - 30 > x && x > 30) {
                    if (lightTheme) {
                        container.setBackgroundResource(R.drawable.garmevia_ab_light_center)
                    } else {
                        container.setBackgroundResource(R.drawable.garmevia_ab_dark_center)
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                // Snap to the nearest horizontal edge; the event is recycled before the animation ends
                val rawX = event.rawX
                if (rawX >= xMiddle) {
                    animate().x(xMax.toFloat())
                        .setDuration(250L)
                        .setUpdateListener { setFloatingActionButtonsBg(rawX) }
                        .start()
                } else {
                    animate().x(0F)
                        .setDuration(250L)
                        .setUpdateListener { setFloatingActionButtonsBg(rawX) }
                        .start()
                }

                // Barely moved since the press: treat it as a tap on the touched button
                if (abs(this.x - downX) <= 4 * 4 && abs(this.y - downY) <= 4 * 4) {
                    // event.x and event.y are in this view's coordinates and are matched against
                    // the container children's hit rects.
                    findHitChild(container, event.x, event.y).also {
                        if (it == moreBtn) {
                            onMoreClick?.invoke(moreBtn)
                        } else if (it == closeBtn) {
                            onCloseClick?.invoke(closeBtn)
                        }
                    }
                }

            }
            else -> return false
        }
        // Consuming the press is what keeps the MOVE and UP events coming; other actions, such as
        // cancel, return false.
        return true
    }


    private fun inflateButtons() {
        inflate(context, R.layout.garmevia_action_buttons, this)
    }

    // Returns the topmost child whose hit rect contains the point
    private fun findHitChild(group: ViewGroup, x: Float, y: Float): View? {
        // Walking from the last child down returns the child drawn on top when hit rects overlap;
        // null means no child was hit.
        for (i in group.childCount - 1 downTo 0) {
            val child = group.getChildAt(i)
            val viewRect = Rect()
            child.getHitRect(viewRect)
            if (viewRect.contains(x.toInt(), y.toInt())) {
                return child
            }
        }
        return null
    }

    fun applyTheme(_lightTheme: Boolean) {
        lightTheme = _lightTheme
        // The tint and background are set later on the UI thread's queue, while the flag is
        // updated right away.
        post {
            if (_lightTheme) {
                moreBtn.imageTintList = ColorStateList.valueOf(Color.BLACK)
                closeBtn.imageTintList = ColorStateList.valueOf(Color.BLACK)
            } else {
                moreBtn.imageTintList = ColorStateList.valueOf(Color.WHITE)
                closeBtn.imageTintList = ColorStateList.valueOf(Color.WHITE)
            }

            if (draggable) {
                setFloatingActionButtonsBg()
            } else {
                container.setBackgroundResource(if (lightTheme) R.drawable.garmevia_ab_default_light else R.drawable.garmevia_ab_default_dark)
            }
        }
    }
}
