/*
 * Hands every script string, unchanged, to the activity's evaluateJavascript method.
 */
package app.mainactions

import com.garmevia.ui.main.GarmeviaActivity

internal class JsEvaluateRefB(private val activity: GarmeviaActivity) : (String) -> Unit {
    override fun invoke(js: String) = activity.evaluateJavascript(js)
}
