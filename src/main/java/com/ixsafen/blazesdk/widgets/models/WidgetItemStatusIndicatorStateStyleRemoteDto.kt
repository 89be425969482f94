package com.ixsafen.blazesdk.widgets.models

import androidx.annotation.Keep

/** A widget item status indicator's style in one state, as the backend sends it. */
@Keep
data class WidgetItemStatusIndicatorStateStyleRemoteDto(
    val backgroundImage: RemoteValueDto<String>? = null,
    val cornerRadiusRatio: RemoteValueDto<Float>? = null,
    val textStyle: WidgetItemTextStyleRemoteDto? = null,
    val isVisible: Boolean? = null,
    val backgroundColor: String? = null,
    val text: String? = null,
    val cornerRadius: Double? = null,
    val borderColor: String? = null,
    val borderWidth: Int? = null,
)
