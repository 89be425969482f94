package com.ixsafen.blazesdk.style.widgets

/** The badge on a widget item that tells new and live items apart. */
data class BlazeWidgetItemStatusIndicatorStyle(
    var isVisible: Boolean = true,
)
