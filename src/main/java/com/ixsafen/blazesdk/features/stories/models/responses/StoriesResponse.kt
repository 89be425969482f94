package com.ixsafen.blazesdk.features.stories.models.responses

import androidx.annotation.Keep
import com.ixsafen.blazesdk.features.stories.models.dto.StoryDto

/** One page of stories as the backend lists them. */
@Keep
data class StoriesResponse(
    val totalItems: Int? = null,
    val result: List<StoryDto?>? = null,
)
