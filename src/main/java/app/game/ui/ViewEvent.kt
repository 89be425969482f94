/*
 * Events the screen sends back; OnErrorShown makes the view model clear errorMessage.
 */
package app.game.ui

import mvi.Event

sealed class ViewEvent : Event {
    data object OnErrorShown : ViewEvent()
}
