/*
 * Routes player UI events to the fragment: only MomentsSlideShownEvent does any work, by calling
 * onMomentsSlideShown, while ready, pause and network-unavailable events are ignored here.
 */
package app.player.internal

import app.event.MomentsSlideShownEvent
import app.event.NetworkUnavailable
import app.event.PlayerPauseEvent
import app.event.PlayerReadyEvent
import app.event.PlayerUiEvent
import com.ixsafen.blazesdk.features.videos.players.ui.VideoPlayerFragment

internal class PlayerStateCollector(
    private val playerUi: VideoPlayerFragment,
) {

    suspend fun emit(value: PlayerUiEvent) {

        when (value) {
            PlayerReadyEvent -> Unit
            PlayerPauseEvent -> Unit
            NetworkUnavailable -> Unit
            MomentsSlideShownEvent -> playerUi.onMomentsSlideShown()
        }
    }
}
