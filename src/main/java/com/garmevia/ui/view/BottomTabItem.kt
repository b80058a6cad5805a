package com.garmevia.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * An item of a bottom tab bar; a click on it reaches BottomTabClickListener.
 */
class BottomTabItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs)
