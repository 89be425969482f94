/*
 * Lists the two base layer kinds, each serialized by Gson under the same string it stores.
 */
package com.ixsafen.blazesdk.features.shared.models.ui_shared

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class BaseLayerType(val value: String) {
    @SerializedName("Video")
    VIDEO("Video"),

    @SerializedName("Image")
    IMAGE("Image"),
}
