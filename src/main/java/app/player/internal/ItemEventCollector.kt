/*
 * Reacts to playable state changes: Initial and ReadyToPlay are ignored, while ReadyToPrepareUIFor
 * makes the fragment prepare the item's UI, passing the playable and whether it is the initial
 * one.
 */
package app.player.internal

import app.event.PlayableState
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment

internal class ItemEventCollector(
    private val playerUi: VideoPlayerFragment,
) {

    suspend fun emit(value: PlayableState) {

        when (value) {
            is PlayableState.Initial,
            is PlayableState.ReadyToPlay -> Unit

            is PlayableState.ReadyToPrepareUIFor -> {

                playerUi.prepareItemUi(
                    playable = value.playable,
                    isInitialPlayable = value.isInitialPlayable
                )
            }
        }
    }
}
