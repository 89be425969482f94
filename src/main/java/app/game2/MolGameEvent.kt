/*
 * MVI events of the game screen: submitting an answer or a timeout, and clearing the message.
 */
package app.game2

import mvi.Event

sealed class MolGameEvent : Event {
    /** An answer (a PopupAction value), or the timeout, to submit for the current question. */
    data class ShowPopup(val value: Int) : MolGameEvent()

    /** Clears the shown message. */
    data object Reset : MolGameEvent()
}
