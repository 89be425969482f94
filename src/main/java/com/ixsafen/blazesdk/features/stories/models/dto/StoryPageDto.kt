package com.ixsafen.blazesdk.features.stories.models.dto

import androidx.annotation.Keep
import com.ixsafen.blazesdk.features.shared.models.shared_models.BaseLayerDto
import com.ixsafen.blazesdk.features.shared.models.shared_models.ThumbnailDto
import java.util.Date

/** One page of a story as the backend sends it. */
@Keep
data class StoryPageDto(
    val id: String? = null,
    val title: String? = null,
    val type: String? = null,
    val index: Int? = null,
    val duration: Double? = null,
    val isSkippable: Boolean? = null,
    val updateTime: Date? = null,
    val createTime: Date? = null,
    val parentStoryId: String? = null,
    val thumbnail: ThumbnailDto? = null,
    val cta: CtaDto? = null,
    val baseLayer: BaseLayerDto? = null,
    val interaction: InteractionDto? = null,
    val closedCaptions: List<ClosedCaptionDto?>? = null,
    val ignoreReadStatusForStory: Boolean? = null,
    val extraInfo: Map<String?, String?>? = null,
    val shouldShowBannerAd: Boolean? = null,
    val retrievedLanguages: Map<String, String>? = null,
)
