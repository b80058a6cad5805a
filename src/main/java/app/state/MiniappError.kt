/*
 * Holds a miniapp error state and an optional message that defaults to empty. notAvailable builds
 * the NOT_AVAILABLE_ERROR case.
 */
package app.state

internal class MiniappError(
        val state: ErrorType,
        val message: String = ""
) {
    enum class ErrorType {
        LOADING_MINIAPP_SETTINGS,
        INTERNET_ERROR,
        DEFAULT_ERROR,
        NOT_AVAILABLE_ERROR,
        SUCCESS
    }

    companion object {
        fun notAvailable(message: String = "") = MiniappError(ErrorType.NOT_AVAILABLE_ERROR, message)
    }
}
