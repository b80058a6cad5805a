package app.view.util.extensions

import android.view.View

/**
 * Finds the child view on first use; a missing id fails there.
 */
fun <T : View> View.bindView(id: Int) = lazy { findViewById<T>(id)!! }

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * GONE frees the view's layout space as well as hiding it.
 */
fun View.gone() {
    visibility = View.GONE
}
