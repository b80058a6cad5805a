/*
 * Holds a UI status with optional message and data strings. createDefault gives an IDLE state with
 * both strings empty.
 */
package app.state

internal class UiState(
        val state: UiStatus,
        val message: String = "",
        val data: String = ""
) {

    enum class UiStatus {
        IDLE,
        LOADING,
        ERROR,
        SUCCESS
    }

    companion object {
        fun createDefault(): UiState = UiState(UiStatus.IDLE)
    }
}
