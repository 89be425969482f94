package com.ixsafen.blazesdk.widgets.models

import androidx.annotation.Keep

/** A widget item badge's style in one state, as the backend sends it. */
@Keep
data class WidgetItemBadgeStateStyleRemoteDto(
    val backgroundImage: RemoteValueDto<String>? = null,
    val cornerRadiusRatio: RemoteValueDto<Float>? = null,
    val width: Int? = null,
    val height: Int? = null,
    val textStyle: WidgetItemTextStyleRemoteDto? = null,
    val text: RemoteValueDto<String>? = null,
    val backgroundColor: String? = null,
    val cornerRadius: Double? = null,
    val borderColor: String? = null,
    val borderWidth: Int? = null,
    val isVisible: Boolean? = null,
)
