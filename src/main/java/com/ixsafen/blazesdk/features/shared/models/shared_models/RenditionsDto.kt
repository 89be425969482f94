/*
 * Describes one media rendition and maps its raw file type text to an enum.
 */
package com.ixsafen.blazesdk.features.shared.models.shared_models

import androidx.annotation.Keep

@Keep
data class RenditionsDto(
    val url: String?,
    val bitRate: Float?,
    val fileSize: Float?,
    val fileType: String?,
    val aspectRatio: String?,
    val aspectRatioDescription: String?,
) {
    /**
     * Parsed again on each read, so a null or unrecognized fileType yields null.
     */
    val fileTypeEnum: FileTypeDto?
        get() = FileTypeDto.fromValue(this.fileType)

    @Keep
    enum class FileTypeDto {
        MP4,
        HLS,
        DASH,
        ;

        companion object {
            /**
             * Matching ignores case, so "hls" and "Hls" both give HLS; any other text gives null.
             */
            fun fromValue(value: String?): FileTypeDto? =
                when (value?.uppercase()) {
                    "HLS" -> HLS
                    "DASH" -> DASH
                    "MP4" -> MP4
                    else -> null
                }
        }
    }
}
