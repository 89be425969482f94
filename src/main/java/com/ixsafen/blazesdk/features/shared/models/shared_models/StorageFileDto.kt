/*
 * Wraps a stored image URL, read by Gson from the JSON key "url".
 */
package com.ixsafen.blazesdk.features.shared.models.shared_models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StorageFileDto(
    @SerializedName("url")
    val imageUrl: String,
)
