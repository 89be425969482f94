/*
 * Weaves ad items into a player's story list. insertEvery decides where ads go by counting stories
 * from an entry index, and applyIntervalAds wraps each ad in its own playlist.
 * createPlaceholderPlayable makes the item whose loader later either opens the IMA presenter or
 * fetches a native ad from AdCache on the IO thread and hands it back on the main thread.
 * findReadyAd takes an already loaded ad out of the same cache.
 */
package app.ads.insertion

import app.ads.AdCache
import app.content.mapping.BlazePlaylist
import app.content.mapping.LayerContent
import app.content.mapping.Playable
import app.content.mapping.PlayerPlaceholderModel
import app.view.dispatchOnIO
import app.view.dispatchOnMain
import com.ixsafen.blazesdk.ads.custom_native.models.BlazeAdRequestData
import com.ixsafen.blazesdk.ads.custom_native.models.BlazeGoogleCustomNativeAdModel
import com.ixsafen.blazesdk.ads.ima.exo_player.ImaPresenterActivity
import com.ixsafen.blazesdk.ads.models.ui.AdInfoType
import com.ixsafen.blazesdk.ads.models.ui.BlazeAdInfoModel
import com.ixsafen.blazesdk.ads.models.ui.BlazeStoriesAdsConfigType
import com.ixsafen.blazesdk.app_configurations.models.ads.AdsConfigEntry
import com.ixsafen.blazesdk.app_configurations.models.ads.AdsPlacement
import com.ixsafen.blazesdk.shared.BlazeSDK

/**
 * A player's ad insertion: the placement in force, how many ads to request ahead, and the ad items
 * it puts among the stories. An ad item starts as a placeholder that asks AdCache for its ad (an
 * IMA item opens the SDK's IMA presenter) when the player comes near it.
 */
class AdsInsertionStateImpl {
    var placement: AdsPlacement? = null
    var prefetchCount: Int = 0

    /**
     * Puts a hidden ad playlist after every [interval] stories, counted from the entry story at
     * [previousPlaylistIndex]; none after the last story.
     */
    fun applyIntervalAds(
        stories: List<BlazePlaylist>,
        previousPlaylistIndex: Int,
        interval: Int,
        exitButtonVisibleForAds: Boolean,
        title: String?,
    ): List<BlazePlaylist> {
        // Each ad playlist copies the adInfo of the story before it, and its single placeholder is
        // also its last playing item and gives the playlist its id.
        return insertEvery(stories, previousPlaylistIndex, interval) { story, adIndex ->
            val placeholder = createPlaceholderPlayable(title, adIndex, BlazeAdRequestData(story.adInfo), true)
            BlazePlaylist(id = placeholder.id, playables = listOf(placeholder), lastPlayingPlayable = placeholder, adInfo = story.adInfo)
        }
    }

    companion object {
        /**
         * [items] with the item that [ad] makes (from the item before it and the ad's index) after
         * every [interval] items, counted from [from]; none after the last.
         */
        fun <T> insertEvery(items: List<T>, from: Int, interval: Int, ad: (T, Int) -> T): List<T> {
            // A zero or negative interval gives back the same list, unchanged.
            if (interval <= 0) return items
            val result = ArrayList<T>(items.size)
            var adIndex = 0
            items.forEachIndexed { index, item ->
                result.add(item)
                // With 7 items, from 1 and interval 3, watched reaches 3 at index 3 and 6 at index
                // 6. The ad goes after index 3 only, because index 6 is the last item, giving 8
                // items.
                val watched = index - from + 1
                if (watched > 0 && watched % interval == 0 && index < items.size - 1) {
                    // adIndex grows only when an ad is added, so the ads are numbered 0, 1, 2 in
                    // order.
                    result.add(ad(item, adIndex++))
                }
            }
            return result
        }

        /** The configuration entry for [type], if any. */
        fun findEntry(type: BlazeStoriesAdsConfigType, entries: List<AdsConfigEntry>?): AdsConfigEntry? =
            entries?.firstOrNull { it.type.equals(type.name, ignoreCase = true) }

        /** An ad already loaded for [adInfo] and not yet shown (kept by the player in AdCache), taken once. */
        fun findReadyAd(adInfo: BlazeAdInfoModel?): BlazeGoogleCustomNativeAdModel? =
            AdCache.cache.remove(adInfo?.hashCode() ?: 123456) as? BlazeGoogleCustomNativeAdModel

        /**
         * An ad item that loads its ad on demand; with [hideUntilLoaded] it stays out of the displayed
         * list until its ad arrives. No ad leaves it unloaded. An IMA item's ads play in the SDK's
         * presenter over the player instead; once the presenter closes, the item is handed back
         * as it was, for the player to move past it.
         */
        fun createPlaceholderPlayable(
            title: String?,
            adIndex: Int,
            requestData: BlazeAdRequestData,
            hideUntilLoaded: Boolean,
        ): Playable {
            val id = "ad-placeholder-$adIndex-${requestData.hashCode()}"
            // placeholder is assigned only after the model below is built. This works because the
            // loader lambda runs later, when the player asks for the ad; running it sooner would
            // throw.
            lateinit var placeholder: Playable
            val model = PlayerPlaceholderModel(hideUntilLoaded) { info, completion ->
                val adInfo = requestData.adInfo
                val context = BlazeSDK.getCurrActivityOrApplicationContext()
                // Without a current context, an IMA item falls through to the native fetch below.
                if (adInfo?.type == AdInfoType.IMA && context != null) {
                    ImaPresenterActivity.start(context, adInfo.vastTagUrl, info) { completion(placeholder) }
                    return@PlayerPlaceholderModel
                }
                BlazeSDK.dispatchOnIO {
                    val ad = AdCache.fetchAd(requestData) ?: return@dispatchOnIO
                    // The loaded item gets its own id: the placeholder's id plus "-ad".
                    val loaded = Playable(id = "$id-ad", content = LayerContent.AdContent(ad), source = null, title = title, isAd = true)
                    BlazeSDK.dispatchOnMain { completion(loaded) }
                }
            }
            placeholder = Playable(id = id, content = LayerContent.PlaceholderContent(model), source = null, title = title, isAd = true)
            return placeholder
        }
    }
}

/** The title ad items of this entry carry. */
fun AdsConfigEntry.title(): String? = title
