package sdk.core.base.theme

import com.garmevia.sdk.Config
import sdk.core.base.common.ColorScheme
import sdk.core.base.common.OverlayMode

/**
 * Turns the SDK config into the settings that the screen applies.
 */
class ConfigHolder(val config: Config) {
    /**
     * A plain snapshot; later config changes need a new settings() call.
     */
    class Settings(val theme: ColorScheme, val overlayMode: OverlayMode)

    /**
     * Any theme other than LIGHT becomes DARK.
     */
    fun settings() = Settings(
        if (config.theme == Config.Theme.LIGHT) ColorScheme.LIGHT else ColorScheme.DARK,
        config.overlayMode
    )
}
