package com.ixsafen.blazesdk.style.widgets

/** A widget item's thumbnail and the ring around it. */
data class BlazeWidgetItemImageStyle(
    var border: BlazeWidgetItemImageContainerBorderStyle = BlazeWidgetItemImageContainerBorderStyle(),
)
