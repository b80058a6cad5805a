package app.map.location

/**
 * Back from the location settings: tries to enable my location again, which asks again while GPS
 * stays off.
 */
internal class LocationSettingsCallback(private val action: OpenLocationSettingsAction) : () -> Unit {
    /**
     * Runs the action's parent on every return from the settings screen.
     */
    override fun invoke() {
        action.parent()
    }
}
