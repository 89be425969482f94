/*
 * States for a playable: Initial may hold no playable, ReadyToPrepareUIFor adds a start position
 * in milliseconds and two flags, and ReadyToPlay holds one.
 */
package app.event

import app.content.mapping.Playable

sealed class PlayableState {
    data class Initial(val playable: Playable?) : PlayableState()
    data class ReadyToPrepareUIFor(
        val playable: Playable,
        val startingPositionMS: Long = 0L,
        val isAlreadyPlayingPlayable: Boolean = false,
        val isInitialPlayable: Boolean = false
    ) : PlayableState()
    data class ReadyToPlay(val playable: Playable) : PlayableState()
}
