/*
 * Hides the overlay as a ForceHideOverlay command directs, taking CTA and seekbar visibility from
 * the command, then schedules CTA dismissal for the current playable.
 */
package app.videos.player

import app.videos.playback.VideosOverlayVisibilityState
import kotlinx.coroutines.flow.update

internal suspend fun VideosPlayerViewModel.updateCtaVisibility(command: VideosPlayerViewModel.OverlayAction.ForceHideOverlay) {
    // The update lambda may run more than once if the state changes concurrently, so setCtaState
    // can fire repeatedly.
    overlayStateFlow.update { prev ->
        setCtaState(if (command.shouldShowCta) CtaState.CTA_VISIBLE else CtaState.CTA_DISMISSED)

        VideosOverlayVisibilityState(
            shouldShowOverlay = false,
            shouldShowCta = command.shouldShowCta,
            shouldShowSeekbar = command.shouldShowSeekbar,
            shouldShowReplay = isPlaybackFinished(),
        )
    }
    scheduleCtaDismiss(currentPlayable())
}
