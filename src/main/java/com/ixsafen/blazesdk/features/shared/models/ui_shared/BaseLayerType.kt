package com.ixsafen.blazesdk.features.shared.models.ui_shared

import androidx.annotation.Keep
import ic.c_2

/**
 * The constants are kept, and each one's annotation string matches its value.
 */
@Keep
internal enum class BaseLayerType(val value: String) {
    @c_2("Video")
    VIDEO("Video"),

    @c_2("Image")
    IMAGE("Image"),
}
