/*
 * Dispatches one overlay action. Every call first cancels the pending pauseJob. ForceHideOverlay
 * and RefreshOverlay then start new IO-scope jobs and store them back in pauseJob. ShowOverlay
 * instead runs the CTA-visible step on the main scope and does not replace pauseJob.
 */
package app.videos.player

import app.viewmodel.safeViewModelScopeIO
import app.viewmodel.safeViewModelScopeMain

class EventHandlerCoroutine(owner: VideosPlayerViewModel, event: VideosPlayerViewModel.OverlayAction) {
    private val owner = owner
    private val event = event

    public fun invoke() {
        // Because this cancel runs for every action, a ShowOverlay also stops a pending delayed
        // hide that an earlier RefreshOverlay started.
        owner.pauseJob?.cancel()

        when (event) {
            is VideosPlayerViewModel.OverlayAction.ForceHideOverlay -> {
                owner.pauseJob?.cancel()
                owner.pauseJob = owner.safeViewModelScopeIO {
                    owner.updateCtaVisibility(event)
                }
            }
            is VideosPlayerViewModel.OverlayAction.ShowOverlay -> {
                // This job is not kept, so a later action cannot cancel it.
                owner.safeViewModelScopeMain {
                    CtaVisibleCoroutine(owner, event.shouldLogAction).invoke()
                }
            }
            is VideosPlayerViewModel.OverlayAction.RefreshOverlay -> {
                owner.pauseJob?.cancel()
                owner.pauseJob = owner.safeViewModelScopeIO {
                    DelayedUpdateCoroutine(owner).invoke()
                }
            }
        }
    }
}
