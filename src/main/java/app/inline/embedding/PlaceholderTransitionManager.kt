/*
 * Fades between a media view and a placeholder view, gated on the mode held in the shared
 * PlayerModeHolder. fadeOutView acts only in PLAYER mode and fadeInView only in PLACEHOLDER mode.
 * Each runs its action when the fade completes or is cancelled.
 */
package app.inline.embedding

import android.view.View
import android.view.ViewGroup
import app.view.fadeInCancellable
import app.view.fadeOutCancellable
import kotlinx.coroutines.Job

internal class PlaceholderTransitionManager(
    private val modeManager: PlayerModeHolder
) {
    var fadeOutJob: Job? = null
    var fadeInJob: Job? = null

    suspend fun fadeOutView(
        playerView: View?,
        containerView: ViewGroup?,
        mediaView: View?,
        action: () -> Unit
    ) {

        // Each guard returns without calling action, so the caller's follow-up step is skipped
        // when the mode is not PLAYER or a view is missing.
        if (!modeManager.isInMode(CarouselBaseBinding.PLAYER)) return
        if (playerView == null) return
        if (mediaView == null) return

        // A media view that is already hidden or fully transparent is not faded, and action is not
        // called.
        if (mediaView.visibility != View.VISIBLE || mediaView.alpha == 0f) {
            return
        }

        // Ensure MediaView is on top
        if (mediaView.parent == containerView) {
            containerView?.bringChildToFront(mediaView)
        }

        // Both callbacks check the mode again because it can change during the 300 ms fade. If it
        // is no longer PLAYER, action is skipped.
        mediaView.fadeOutCancellable(
            duration = 300,
            endVisibility = View.GONE,
            onComplete = {
                if (modeManager.isInMode(CarouselBaseBinding.PLAYER)) {
                    action()
                }
            },
            onCancel = {
                if (modeManager.isInMode(CarouselBaseBinding.PLAYER)) {
                    // On cancel the end state of the fade is set directly, so the view does not
                    // stay half faded.
                    mediaView.visibility = View.GONE
                    mediaView.alpha = 0f
                    action()
                }
            },
        )
    }

    suspend fun fadeInView(
        container: ViewGroup?,
        view: View,
        action: () -> Unit
    ) {

        if (!modeManager.isInMode(CarouselBaseBinding.PLACEHOLDER)) return

        // A view can have only one parent, so it is removed from any other parent before it is
        // added to container.
        if (view.parent != container && container != null) {
            (view.parent as? ViewGroup)?.removeView(view)
            container.addView(view)
        }

        if (view.parent == container) {
            container?.bringChildToFront(view)
        }

        view.visibility = View.VISIBLE
        /**
         * If the view is already fully visible, call the action and return early.
         */
        if (view.alpha == 1f) {
            action()
            return
        }
        // Cancel sets alpha to 1 so the view ends fully shown. Unlike fade-out, neither callback
        // checks the mode again before action.
        view.fadeInCancellable(
            duration = 300,
            onComplete = {
                action()
            },
            onCancel = {
                view.alpha = 1f
                action()
            },
        )
    }

    /**
     * Shows the placeholder at once, with no animation, and only in PLACEHOLDER mode.
     */
    fun showPlaceholder(placeholderView: View) {
        if (!modeManager.isInMode(CarouselBaseBinding.PLACEHOLDER)) return
        placeholderView.alpha = 1f
        placeholderView.visibility = View.VISIBLE
    }

}
