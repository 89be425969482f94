package app.event

import app.playback.PlaybackState

sealed class PlayerStateEvent {
    /**
     * Each playback state change is wrapped so that it travels as one event type.
     */
    data class PlayerStateChanged(val state: PlaybackState) : PlayerStateEvent()
}

/** The player was asked to reload its current item. */
object RefreshEvent : PlayerStateEvent()

/** Any other player report the view models pass on unchanged. */
object OtherStateEvent : PlayerStateEvent()
