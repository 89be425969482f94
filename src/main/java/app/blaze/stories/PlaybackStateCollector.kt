/*
 * Forwards playable states to the host. Only ReadyToPrepareUIFor does work, applying its playable,
 * while Initial and ReadyToPlay are ignored.
 */
package app.blaze.stories

import app.event.PlayableState

internal class PlaybackStateCollector(private val host: StoriesFragment) {
    suspend fun collect(result: PlayableState) {
        when (result) {
            is PlayableState.ReadyToPrepareUIFor -> host.applyPlayable(result.playable)
            is PlayableState.Initial,
            is PlayableState.ReadyToPlay,
            -> Unit
        }
    }
}
