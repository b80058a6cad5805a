package app.bridge.tasks

import android.app.Activity
import app.bridge.events.StorageSetEvents

/**
 * Pairs an Activity with the handler for storage set events.
 */
class EventsContext(
    val activity: Activity,
    val events: StorageSetEvents
)
