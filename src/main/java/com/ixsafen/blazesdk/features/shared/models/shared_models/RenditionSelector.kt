package com.ixsafen.blazesdk.features.shared.models.shared_models

import app.models.ContentModel
import app.models.MediaType2

/**
 * Keeps only the renditions of the given file type and wraps them together with the
 * matching media type; returns `null` when none of them has that file type.
 */
internal object RenditionSelector {
    fun select(
        renditions: List<RenditionsDto>,
        fileType: RenditionsDto.FileTypeDto,
    ): ContentModel? {
        // Renditions whose fileType is null or unrecognised never match.
        val matching = renditions.filter { it.fileTypeEnum == fileType }
        // An empty input list also ends here with null.
        if (matching.isEmpty()) return null

        val pinned = RenditionFallback.fallback(matching)
        // This `when` has no else branch, so adding a FileTypeDto constant breaks compilation until it
        // is mapped here.
        val mediaType =
            when (fileType) {
                RenditionsDto.FileTypeDto.MP4 -> MediaType2.MP4
                RenditionsDto.FileTypeDto.HLS -> MediaType2.HLS
                RenditionsDto.FileTypeDto.DASH -> MediaType2.DASH
            }
        return ContentModel(
            renditions = pinned,
            mediaType = mediaType,
        )
    }
}
