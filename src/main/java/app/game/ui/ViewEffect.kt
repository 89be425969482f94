/*
 * One-off actions for the screen; ShowToast carries the failure message to display.
 */
package app.game.ui

import mvi.Action

sealed class ViewEffect : Action {
    data class ShowToast(val message: String) : ViewEffect()
}
