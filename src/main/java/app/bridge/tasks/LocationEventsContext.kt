package app.bridge.tasks

import android.app.Activity
import app.bridge.events.LocationEvents

/**
 * Pairs an Activity with the handler for location events.
 */
class LocationEventsContext(
    val activity: Activity,
    val events: LocationEvents
)
