/*
 * Builds a read-only miniapp config. Colors or theme that are never set stay null, and
 * Miniapp.theme then falls back to the global theme.
 */
package com.garmevia.sdk

import com.garmevia.data.models.Colors

/**
 * Private, so instances come only from Builder.
 */
class MiniappConfig private constructor(
    val colors: Colors? = null,
    val theme: Config.Theme? = null
) {
    class Builder {
        private var colors: Colors? = null
        private var theme: Config.Theme? = null

        fun setColors(primaryColor: String, secondaryColor: String, tertiaryColor: String) =
            apply {
                this.colors = Colors(primaryColor, secondaryColor, tertiaryColor)
            }

        fun setTheme(theme: Config.Theme) = apply {
            this.theme = theme
        }

        fun build() = MiniappConfig(
            colors, theme
        )
    }
}
