package app.config

import com.ixsafen.blazesdk.app_configurations.models.ads.AdsConfig
import com.ixsafen.blazesdk.app_configurations.models.ads.VideosAdsConfiguration

/** The SDK configuration the players read; null until the app configuration has loaded one. */
object SdkConfigHolder {
    @Volatile
    var config: SdkConfig? = null
}

/** The parts of the SDK configuration the players use. */
data class SdkConfig(
    val ads: AdsConfig? = null,
    /** The videos player's ad placements. */
    val adsConfiguration: VideosAdsConfiguration? = null,
)
