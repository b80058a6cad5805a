/*
 * Forwards each click to the given action as a non-null View and drops the action's return value.
 */
package app.view.listeners

import android.view.View

class InvokeOnClickListener(private val action: (View) -> Any) : View.OnClickListener {
    override fun onClick(v: View) {
        action(v)
    }
}
