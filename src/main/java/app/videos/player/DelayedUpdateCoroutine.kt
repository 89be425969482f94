/*
 * Waits the owner's seekDelayMs, then hides the overlay and the CTA, recomputes the replay flag
 * from whether playback finished, and asks the owner to schedule the CTA dismissal for the current
 * playable.
 */
package app.videos.player

import app.videos.playback.VideosOverlayVisibilityState
import kotlinx.coroutines.delay

class DelayedUpdateCoroutine(owner: VideosPlayerViewModel) {
    private val owner = owner

    public suspend fun invoke() {
        delay(owner.seekDelayMs)
        val _uiState = owner.overlayStateFlow
        var currentState: VideosOverlayVisibilityState
        var updatedState: VideosOverlayVisibilityState
        do {
            currentState = _uiState.value
            val isPlaybackFinished = owner.isPlaybackFinished()
            // copy keeps shouldShowSeekbar from the current state, and the loop retries if a
            // concurrent write wins the compare-and-set.
            updatedState = currentState.copy(
                shouldShowOverlay = false,
                shouldShowCta = false,
                shouldShowReplay = isPlaybackFinished
            )
        } while (!_uiState.compareAndSet(currentState, updatedState))

        val playable = owner.currentPlayable()
        owner.scheduleCtaDismiss(playable)
    }
}
