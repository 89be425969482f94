package com.ixsafen.blazesdk.style.widgets

import android.graphics.Color
import com.ixsafen.blazesdk.style.shared.models.BlazeDp

/** A widget item's status indicator ("NEW", "LIVE") in one state: background, text and border. */
data class BlazeWidgetItemStatusIndicatorStateStyle(
    var isVisible: Boolean = true,
    var text: String = "",
    var textStyle: BlazeWidgetItemTextStyle = BlazeWidgetItemTextStyle(),
    var backgroundColor: Int = Color.RED,
    var backgroundImageResId: Int? = null,
    var backgroundImageUrl: String? = null,
    var cornerRadius: BlazeDp = BlazeDp(4),
    var cornerRadiusRatio: Float? = null,
    var borderColor: Int = Color.TRANSPARENT,
    var borderWidth: BlazeDp = BlazeDp(0),
)
