/*
 * Holds a poster's single rendition, its rendition list and a type string.
 */
package com.ixsafen.blazesdk.features.shared.models.shared_models

import androidx.annotation.Keep

@Keep
data class PosterDto(
    val rendition: RenditionsDto?,
    val renditions: List<RenditionsDto>?,
    val type: String?,
)
