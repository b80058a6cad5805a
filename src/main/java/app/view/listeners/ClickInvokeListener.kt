/*
 * Forwards each click to the given action with the possibly null view and ignores what the action
 * returns.
 */
package app.view.listeners

import android.view.View

internal class ClickInvokeListener(private val action: (View?) -> Any) : View.OnClickListener{
    override fun onClick(v: View?) {
        action(v)
    }
}
