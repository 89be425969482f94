package com.ixsafen.blazesdk.style.widgets

/** A widget item's title, styled apart for items already seen and items not yet seen. */
data class BlazeWidgetItemTitleStyle(
    var readState: BlazeWidgetItemTextStyle = BlazeWidgetItemTextStyle(),
    var unreadState: BlazeWidgetItemTextStyle = BlazeWidgetItemTextStyle(),
    var isVisible: Boolean = true,
)
