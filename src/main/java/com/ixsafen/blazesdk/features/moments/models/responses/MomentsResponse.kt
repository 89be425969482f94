package com.ixsafen.blazesdk.features.moments.models.responses

import androidx.annotation.Keep
import com.ixsafen.blazesdk.features.moments.models.dto.MomentDto

/** One page of moments as the backend lists them. */
@Keep
data class MomentsResponse(
    val totalItems: Int? = null,
    val result: List<MomentDto?>? = null,
)
