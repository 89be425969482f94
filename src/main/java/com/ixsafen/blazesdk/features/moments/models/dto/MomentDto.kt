package com.ixsafen.blazesdk.features.moments.models.dto

import androidx.annotation.Keep
import com.ixsafen.blazesdk.features.shared.models.shared_models.BaseLayerDto
import com.ixsafen.blazesdk.features.stories.models.dto.ClosedCaptionDto
import com.ixsafen.blazesdk.features.shared.models.shared_models.ThumbnailDto
import com.ixsafen.blazesdk.features.stories.models.dto.InteractionDto
import java.util.Date

/** A moment (one clip) as the backend sends it. */
@Keep
data class MomentDto(
    val id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val duration: Double? = null,
    val updateTime: Date? = null,
    val labels: List<String>? = null,
    val thumbnails: List<ThumbnailDto?>? = null,
    val baseLayer: BaseLayerDto? = null,
    val likes: Int? = null,
    val likeCountThreshold: Int? = null,
    val interaction: InteractionDto? = null,
    val extraInfo: Map<String?, String?>? = null,
    val closedCaptions: List<ClosedCaptionDto?>? = null,
)
