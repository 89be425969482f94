package app.videos.player

import app.content.mapping.LayerContent
import app.videos.playback.VideosOverlayVisibilityState
import com.ixsafen.blazesdk.analytics.enums.EventActionName

class CtaVisibleCoroutine(owner: VideosPlayerViewModel, shouldLogAction: Boolean) {
    private val owner = owner
    private val shouldLogAction = shouldLogAction

    public fun invoke() {
        val ctaState = owner.ctaState
        // A null CTA state maps to -1, which becomes translated state 0.
        val ordinal = if (ctaState != null) {
            EmbedVideoPlayer.ctaStateSwitchMap[ctaState.ordinal]
        } else {
            -1
        }
        val translatedState = if (ordinal == -1) {
            0
        } else {
            // Switch-map values 1 and 3 become 1, and 2 becomes 0. Any other value except -1
            // throws.
            when (ordinal) {
                1, 3 -> 1
                2 -> 0
                else -> throw NoWhenBranchMatchedException()
            }
        }

        // CTA_VISIBLE is logged only when the caller asked for logging, the CTA is eligible and
        // the translated state is 0.
        if (shouldLogAction && owner.isCtaEligible() && translatedState == 0) {
            val playable = owner.currentPlayable()
            val lc = playable?.content
            if (lc is LayerContent.VideoContent) {
                val props = createVideosPlayerProps(
                    viewModel = owner,
                    videoContent = lc
                )
                postVideoEvent(viewModel = owner, actionName = EventActionName.CTA_VISIBLE, props = props)
            }
        }

        val _uiState = owner.uiStateFlow
        var currentState: VideosOverlayVisibilityState
        var updatedState: VideosOverlayVisibilityState
        // Builds a full state rather than a copy, so all four listed flags are reset on each try.
        // setCtaState runs again on every retry.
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

        val videoManager = owner.videoManager
        // While playing, MomentsCollector makes EventHandlerCoroutine schedule
        // DelayedUpdateCoroutine, which hides the overlay after the delay.
        if (videoManager != null && videoManager.isPlaying()) {
            owner.postOverlayEvent(MomentsCollector)
        }
    }
}
