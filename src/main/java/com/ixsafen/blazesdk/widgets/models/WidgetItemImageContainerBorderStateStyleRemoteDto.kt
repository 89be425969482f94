package com.ixsafen.blazesdk.widgets.models

import androidx.annotation.Keep

/** The ring around a widget item's image in one state, as the backend sends it. */
@Keep
data class WidgetItemImageContainerBorderStateStyleRemoteDto(
    val isVisible: Boolean? = null,
    val color: String? = null,
    val insets: Int? = null,
    val width: Int? = null,
)
