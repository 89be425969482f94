package com.ixsafen.blazesdk.ads.custom_native.models

import androidx.annotation.Keep
import com.ixsafen.blazesdk.ads.models.ui.BlazeAdInfoModel

/** What a player asks the host app's ads handler for: the ad settings of its content. */
@Keep
data class BlazeAdRequestData(
    val adInfo: BlazeAdInfoModel?,
)
