/*
 * Handles each non-empty list of moment items. It makes sure a video manager exists, binds it to
 * the player holder, submits the list to the adapter and reveals the view pager once at the stored
 * index. An empty list changes nothing.
 */
package app.moments2

import android.view.View
import app.content.mapping.getMostCommonFormat
import app.ui3.VideoPlayerHolder
import app.view.ActivityUtils

class MomentsListCollector(val fragment: InteractionBlockHost) {
    suspend fun emit(momentsAdapter: List<f4.MomentItem>) {
        if (momentsAdapter.isNotEmpty()) {
            val format = getMostCommonFormat(momentsAdapter)
            // The manager is created only once, with preload on and the list's most common format;
            // autoplay also needs a context whose mode is 0.
            if (fragment.viewModel.videoManager == null) {
                val context = fragment.context
                fragment.viewModel.initVideoManager(
                    withPreload = true,
                    autoPlay = context != null && ActivityUtils.getMode(context) == 0,
                    playlistVideoFormat = format
                )
            }

            val videoManager = fragment.viewModel.videoManager
            if (videoManager != null) {
                (fragment.playerRendererBridge as VideoPlayerHolder).attachVideoManager(
                    videoManager
                )
            } else {
                fragment.playerRendererBridge.detachPlayer()
            }

            fragment.adapter?.submitList(momentsAdapter, null)

            // Later lists keep the current page instead of jumping back to currentIndex.
            if (!fragment.isViewPagerShown) {
                (fragment.binding).blazeMomentsViewPager.apply {
                    setCurrentItem(
                        fragment.viewModel.currentIndex,
                        false
                    )
                    visibility = View.VISIBLE
                }
                fragment.isViewPagerShown = true
            }
        }
    }
}
