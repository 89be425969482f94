package com.ixsafen.blazesdk.features.shared.models.shared_models

import androidx.annotation.Keep
import ic.c_2

/**
 * Unlike the other DTOs here, imageUrl is non-nullable.
 */
@Keep
internal data class StorageFileDto(
    @c_2("url")
    val imageUrl: String,
)
