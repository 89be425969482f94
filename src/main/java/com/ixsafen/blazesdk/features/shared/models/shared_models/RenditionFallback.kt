/*
 * Converts backend renditions into player renditions one at a time, keeping their order, passing
 * bit rate and file size through unchanged, and parsing the aspect ratio text into two numbers.
 */
package com.ixsafen.blazesdk.features.shared.models.shared_models

import app.models.AspectRatioDimensionModel
import app.models.RenditionsModel

/** Turns the backend's renditions into the player's; those without a url are dropped. */
internal object RenditionFallback {
    fun fallback(renditions: List<RenditionsDto>): List<RenditionsModel> =
        renditions.mapNotNull { dto ->
            val url = dto.url ?: return@mapNotNull null
            RenditionsModel(url, dto.bitRate, dto.fileSize, aspectRatioOf(dto.aspectRatio))
        }

    /** "16:9" gives 16 by 9; anything else gives null. */
    private fun aspectRatioOf(value: String?): AspectRatioDimensionModel? {
        // Parts that are not numbers are dropped before counting: "16:x" leaves one part and gives
        // null, while "16:9:x" leaves two and gives 16 by 9.
        val parts = value?.split(":")?.mapNotNull { it.trim().toDoubleOrNull() } ?: return null
        return if (parts.size == 2) AspectRatioDimensionModel(parts[0], parts[1]) else null
    }
}
