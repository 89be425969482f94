/*
 * After waiting seekThresholdMs, posts one overlay event: it force-hides a visible overlay while
 * keeping the CTA, or shows the overlay otherwise.
 */
package app.videos.player

import kotlinx.coroutines.delay

internal suspend fun VideosPlayerViewModel.autoHideCta() {
    delay(seekThresholdMs)
    postOverlayEvent(
        if (overlayStateFlow.value.shouldShowOverlay) {
            VideosPlayerViewModel.OverlayAction.ForceHideOverlay(shouldShowCta = true, shouldShowSeekbar = false)
        } else {
            VideosPlayerViewModel.OverlayAction.ShowOverlay(shouldLogAction = true)
        },
    )
}
