/*
 * Holds the videos player's ads configuration and prefetch count as plain mutable state, beside
 * two stateless lookups.
 */
package app.ads.strategy

import com.ixsafen.blazesdk.ads.custom_native.models.BlazeAdRequestData
import com.ixsafen.blazesdk.ads.models.ui.BlazeAdInfoModel
import com.ixsafen.blazesdk.ads.models.ui.BlazeVideosAdsConfigType
import com.ixsafen.blazesdk.app_configurations.models.ads.VideosAdsConfig
import com.ixsafen.blazesdk.app_configurations.models.ads.VideosAdsPlacement

/**
 * The videos player's ads: the configuration in force and how many ad slots ahead of the current
 * video are loaded.
 */
class DefaultAdsStrategy {
    var adsConfig: VideosAdsConfig? = null
    var prefetchAdsCount: Int = 0

    /**
     * findPlacement takes the first placement whose type equals the enum constant's name, ignoring
     * case, and gives null for a null list or no match; toAdConfig wraps the ad info and gives
     * null only when it is null.
     */
    companion object {
        /** The placement configured for [type], if any. */
        fun findPlacement(type: BlazeVideosAdsConfigType, placements: List<VideosAdsPlacement>?): VideosAdsPlacement? =
            placements?.firstOrNull { it.type.equals(type.name, ignoreCase = true) }

        /** The ad request of a video with [adInfo]; none without ad info. */
        fun toAdConfig(adInfo: BlazeAdInfoModel?): BlazeAdRequestData? =
            adInfo?.let { BlazeAdRequestData(it) }
    }
}
