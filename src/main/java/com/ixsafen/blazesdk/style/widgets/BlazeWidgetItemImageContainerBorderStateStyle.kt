package com.ixsafen.blazesdk.style.widgets

import android.graphics.Color
import com.ixsafen.blazesdk.style.shared.models.BlazeDp

/** The ring around a widget item's image in one read state. */
data class BlazeWidgetItemImageContainerBorderStateStyle(
    var color: Int = Color.GRAY,
    var width: BlazeDp = BlazeDp(2),
    var margin: BlazeDp = BlazeDp(2),
    var isVisible: Boolean = true,
)
