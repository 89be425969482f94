/*
 * Inserts ads into the moments list from the global SDK configuration. Each insertAds call looks
 * up the entry for the player's type, keeps it as adsConfig for the prefetch count, and uses
 * AdsInsertionStateImpl to place hidden placeholder items.
 */
package app.ads.insertion

import app.config.SdkConfigHolder
import app.content.mapping.Playable
import com.ixsafen.blazesdk.ads.custom_native.models.BlazeAdRequestData
import com.ixsafen.blazesdk.ads.models.ui.BlazeMomentsAdsConfigType
import com.ixsafen.blazesdk.app_configurations.models.ads.IntervalAdsPlacement
import com.ixsafen.blazesdk.app_configurations.models.ads.MomentsAdsConfig

/**
 * The moments player's ad insertion: the configuration's entry for the player's ads type puts an
 * ad item (a placeholder that loads its ad when the player comes near it) after every interval
 * moments.
 */
class MomentsAdsManager {
    /** The entry in force, null while the configuration has none for the player's type. */
    var adsConfig: MomentsAdsConfig? = null

    /** How many ad items ahead of the current one load their ad. */
    val adPrefetchCount: Int
        get() = adsConfig?.entry?.prefetchCount ?: 0

    /** [items] with an ad item after every interval items, counted from [startIndex]; none after the last. */
    fun insertAds(
        items: List<Playable>,
        startIndex: Int,
        type: BlazeMomentsAdsConfigType,
        isExitVisibleForAds: Boolean,
    ): List<Playable> {
        val entry = SdkConfigHolder.config?.ads?.entries?.firstOrNull { it.type.equals(type.name, ignoreCase = true) }
        // Reset on every call, so a type without an entry clears the previous one and drops
        // adPrefetchCount to 0.
        adsConfig = entry?.let { MomentsAdsConfig(it) }
        // Without an entry, or with a placement that is not interval-based, the list comes back
        // unchanged.
        val interval = (entry?.placement as? IntervalAdsPlacement)?.interval ?: return items
        // A negative startIndex counts from the first item; with interval 2 and 5 items, ads
        // follow indexes 1 and 3.
        return AdsInsertionStateImpl.insertEvery(items, startIndex.coerceAtLeast(0), interval) { item, adIndex ->
            AdsInsertionStateImpl.createPlaceholderPlayable(entry.title(), adIndex, BlazeAdRequestData(item.adInfo), true)
        }
    }
}
