package com.ixsafen.blazesdk.widgets.models

import androidx.annotation.Keep

/** A widget item text's style as the backend sends it; every missing field keeps the local value. */
@Keep
data class WidgetItemTextStyleRemoteDto(
    val fontFileName: RemoteValueDto<String>? = null,
    val letterSpacing: Float? = null,
    val textColor: String? = null,
    val textSize: Float? = null,
    val lineHeight: Int? = null,
    val maxNumberOfLines: Int? = null,
    val gravity: String? = null,
)
