/*
 * Holds a thumbnail's single rendition, its rendition list and its thumbnail type.
 */
package com.ixsafen.blazesdk.features.shared.models.shared_models

import androidx.annotation.Keep

@Keep
data class ThumbnailDto(
    val rendition: RenditionsDto?,
    val renditions: List<RenditionsDto>?,
    val type: ThumbnailModelTypeDto?,
)
