package app.bridge.tasks

import android.app.Activity
import app.bridge.events.StorageEvents

/**
 * Pairs an Activity with the handler for storage events.
 */
class StorageEventsContext(
    val activity: Activity,
    val events: StorageEvents
)
