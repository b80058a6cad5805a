package app.bridge.tasks

import android.app.Activity
import app.bridge.events.PermissionEvents

/**
 * Pairs an Activity with the handler for permission events.
 */
class PermissionContext(
    val activity: Activity,
    val events: PermissionEvents
)
