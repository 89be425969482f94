package com.ixsafen.blazesdk.style.widgets

import android.graphics.Color
import android.view.Gravity
import com.ixsafen.blazesdk.style.shared.models.BlazeDp

/** The look of one text of a widget item (its title) in one read state. */
data class BlazeWidgetItemTextStyle(
    var textColor: Int = Color.WHITE,
    var textSize: Float = 12f,
    var letterSpacing: Float = 0f,
    var lineHeight: BlazeDp? = null,
    var maxLines: Int = 2,
    var gravity: Int = Gravity.START,
    var fontResId: Int? = null,
)
