/*
 * Pairs an activity with ScriptsEvents and declares no method that page JavaScript can call.
 */
package app.bridge.tasks

import android.app.Activity
import app.bridge.events.ScriptsEvents

internal class ScriptsContext(
    val activity: Activity,
    val events: ScriptsEvents
)
