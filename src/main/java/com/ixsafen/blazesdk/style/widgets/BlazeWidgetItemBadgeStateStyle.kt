package com.ixsafen.blazesdk.style.widgets

import android.graphics.Color
import com.ixsafen.blazesdk.style.shared.models.BlazeDp

/** A widget item's badge in one state: its box, background (colour, or image by id or URL) and text. */
data class BlazeWidgetItemBadgeStateStyle(
    var isVisible: Boolean = false,
    var text: String = "",
    var textStyle: BlazeWidgetItemTextStyle = BlazeWidgetItemTextStyle(),
    var width: BlazeDp = BlazeDp(40),
    var height: BlazeDp = BlazeDp(16),
    var backgroundColor: Int = Color.RED,
    var backgroundImageResId: Int? = null,
    var backgroundImageUrl: String? = null,
    var cornerRadius: BlazeDp = BlazeDp(4),
    var cornerRadiusRatio: Float? = null,
    var borderColor: Int = Color.TRANSPARENT,
    var borderWidth: BlazeDp = BlazeDp(0),
)
