package com.ixsafen.blazesdk.features.videos.models.responses

import androidx.annotation.Keep
import com.ixsafen.blazesdk.features.videos.models.dto.VideoDto

/** One page of videos as the backend lists them. */
@Keep
data class VideosResponse(
    val totalItems: Int? = null,
    val result: List<VideoDto?>? = null,
)
