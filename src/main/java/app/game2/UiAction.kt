package app.game2

import mvi.Action

/**
 * UiAction – one-off UI actions.
 */
sealed class UiAction : Action {
    /** Navigate to the scoreboard screen */
    data class NavigateToScoreboard(
        val attemptId: String?,
        val categoryId: String
    ) : UiAction()

    /** Show a toast message */
    data class ShowToast(val message: String) : UiAction()
}
