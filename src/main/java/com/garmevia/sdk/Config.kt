package com.garmevia.sdk

import sdk.core.base.common.OverlayMode

/**
 * Global settings set by the host; [serverUrl] is the address of the miniapp settings server.
 */
data class Config(
    val theme: Theme = Theme.DARK,
    val isMultitaskMode: Boolean = false,
    val overlayMode: OverlayMode = OverlayMode.DEFAULT,
    val serverUrl: String = ""
) {
    /**
     * DARK is the default. A miniapp's own theme replaces it in AppViewModel.config.
     */
    enum class Theme {
        LIGHT,
        DARK
    }
}
