/*
 * Handles each playback state for the pager's current page, but only once the host is attached and
 * ready. The page's progress bar shows only while buffering and is hidden for every other state.
 * Then chosen states hide the header, refresh the stream manifest or report lost network, exit
 * when assets expire, or report ad completion and move to the next page.
 */
package app.blaze.stories

import app.accessibility.isAccessibilityEnabled
import app.content.mapping.LayerContent
import app.content.mapping.ExitTrigger
import app.event.Direction
import app.event.NetworkUnavailable
import app.playback.PlaybackState
import app.view.ActivityUtils
import com.ixsafen.blazesdk.ads.custom_native.models.BlazeTrackingPixel
import com.ixsafen.blazesdk.ads.custom_native.BlazeGoogleCustomNativeAdsHandler
import com.ixsafen.blazesdk.shared.BlazeSDK

internal class BufferingStateCollector(private val host: StoriesFragment) {
    suspend fun collect(result: PlaybackState) {
        val binding = host.binding
        if (!host.isAttachedAndReady()) return
        host.adapter?.setProgressbarVisible(
            position = binding.blazeStoriesViewPager.currentItem,
            isVisible = result == PlaybackState.STATE_BUFFERING,
        )
        when (result) {
            PlaybackState.STATE_FINISH_LOADING -> {
                host.adapter?.hideCurrentHeader(binding.blazeStoriesViewPager.currentItem)
            }
            PlaybackState.ERROR_CODEC -> {
                host.adapter?.hideCurrentHeader(binding.blazeStoriesViewPager.currentItem)
            }
            PlaybackState.DASH_URL_REFRESH -> {
                val context = host.context
                if (context != null) {
                    // With no network, the header is hidden and refreshPending is reset to false,
                    // with its previous value posted to refreshPendingState. NetworkUnavailable is
                    // then sent. With network, the manifest is refreshed instead. A null context
                    // does neither.
                    if (!ActivityUtils.isNetworkAvailable(context)) {
                        host.adapter?.hideCurrentHeader(binding.blazeStoriesViewPager.currentItem)
                        val viewModel = host.viewModel
                        viewModel.refreshPendingState.postValue(viewModel.refreshPending.getAndSet(false))
                        viewModel.onEvent(NetworkUnavailable)
                    } else {
                        host.viewModel.refreshDashManifestWithToken()
                    }
                }
            }
            PlaybackState.STATE_ASSETS_EXPIRATION -> {
                host.exit(trigger = ExitTrigger.ExpiredStoriesAtEnd)
            }
            PlaybackState.STATE_PLAY_FINISHED -> {
                val viewModel = host.viewModel
                if (viewModel.getCurrentPlayableOrNull()?.content is LayerContent.AdContent) {
                    val adsTracker = viewModel.customNativeAdManager
                    val adModel = adsTracker.adModel
                    // Ad completion is reported only for ad content with a non-null adModel. The
                    // AD_PAGE_COMPLETE pixel fires if one exists, and the global handler is told
                    // if it is set.
                    if (adModel != null) {
                        val pixel = adsTracker.getTrackingPixel(BlazeTrackingPixel.PixelAdsEvents.AD_PAGE_COMPLETE)
                        if (pixel != null) {
                            adsTracker.firePixel(pixel)
                        }
                        BlazeSDK.googleCustomNativeAdsHandler?.onAdEvent(
                            BlazeGoogleCustomNativeAdsHandler.EventType.AD_PAGE_COMPLETE,
                            adModel,
                        )
                    }
                }
                val isTalkingBooks = BlazeSDK.application?.isAccessibilityEnabled() ?: false
                // With accessibility on, the finished page stays put rather than advancing. A null
                // application counts as accessibility off.
                if (isTalkingBooks) return
                viewModel.navigate(Direction.NEXT)
            }
            else -> Unit
        }
    }
}
