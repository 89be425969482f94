/*
 * Shows the full overlay together with its CTA. If requested, it first logs a CTA-visible
 * analytics event for video content. It then marks the owner's CTA state as visible and atomically
 * replaces the overlay visibility state. A RefreshOverlay event is posted only while the video
 * manager reports that it is playing.
 */
package app.videos.player

import app.content.mapping.LayerContent
import app.videos.playback.VideosOverlayVisibilityState
import com.ixsafen.blazesdk.analytics.enums.EventActionName

class CtaVisibleCoroutine(owner: VideosPlayerViewModel, shouldLogAction: Boolean) {
    private val owner = owner
    private val shouldLogAction = shouldLogAction

    public fun invoke() {
        val ctaState = owner.ctaState
        // 0 while the CTA is not on screen (no state yet, or dismissed), 1 while it shows.
        val translatedState = when (ctaState) {
            null, CtaState.CTA_DISMISSED -> 0
            CtaState.CTA_VISIBLE, CtaState.CTA_SCHEDULED_TO_DISMISS -> 1
        }

        // The event is logged only when the CTA was not already on screen, so repeated show
        // requests while it is visible or scheduled to dismiss post no second event.
        if (shouldLogAction && owner.isCtaEligible() && translatedState == 0) {
            val playable = owner.currentPlayable()
            val lc = playable?.content
            if (lc is LayerContent.VideoContent) {
                val props = owner.createVideosPlayerProps(lc)
                owner.postVideoEvent(EventActionName.CTA_VISIBLE, props)
            }
        }

        val _uiState = owner.overlayStateFlow
        var currentState: VideosOverlayVisibilityState
        var updatedState: VideosOverlayVisibilityState
        // Compare-and-set loop: if another writer changes the flow between the read and the set,
        // the state is rebuilt from the new value and the set is retried.
        do {
            currentState = _uiState.value
            owner.setCtaState(CtaState.CTA_VISIBLE)
            val isPlaybackFinished = owner.isPlaybackFinished()
            updatedState = VideosOverlayVisibilityState(
                shouldShowOverlay = true,
                shouldShowSeekbar = true,
                shouldShowCta = true,
                shouldShowReplay = isPlaybackFinished
            )
        } while (!_uiState.compareAndSet(currentState, updatedState))

        // With no video manager, or a paused one, no refresh is posted and the overlay stays as
        // just set.
        val videoManager = owner.videoManager
        if (videoManager != null && videoManager.isPlaying()) {
            owner.postOverlayEvent(VideosPlayerViewModel.OverlayAction.RefreshOverlay)
        }
    }
}
