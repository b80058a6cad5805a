package sdk.core.base.common

/**
 * DEFAULT pins the action buttons to the top corner; FLOATING makes them a draggable widget.
 */
enum class OverlayMode {
    /**
     * ConfigHolder passes the config's value through unchanged.
     */
    DEFAULT,
    FLOATING
}
