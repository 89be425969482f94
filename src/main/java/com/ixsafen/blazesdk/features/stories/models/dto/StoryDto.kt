package com.ixsafen.blazesdk.features.stories.models.dto

import androidx.annotation.Keep
import com.ixsafen.blazesdk.ads.models.dto.AdInfoDto
import com.ixsafen.blazesdk.ads.models.dto.BannerAdInfoDto
import com.ixsafen.blazesdk.features.shared.models.shared_models.ThumbnailDto
import java.util.Date

/** A story as the backend sends it. */
@Keep
data class StoryDto(
    val id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val isLive: Boolean? = null,
    val updateTime: Date? = null,
    val labels: List<String>? = null,
    val pages: List<StoryPageDto?>? = null,
    val thumbnails: List<ThumbnailDto?>? = null,
    val adInfo: AdInfoDto? = null,
    val bannerAdInfo: BannerAdInfoDto? = null,
    val geoRestriction: String? = null,
    val extraInfo: Map<String?, String?>? = null,
    val retrievedLanguages: Map<String, String>? = null,
)
