package com.ixsafen.blazesdk.style.widgets

/** The look of each item of a widget. */
data class BlazeWidgetItemStyle(
    var title: BlazeWidgetItemTitleStyle = BlazeWidgetItemTitleStyle(),
    var image: BlazeWidgetItemImageStyle = BlazeWidgetItemImageStyle(),
    var statusIndicator: BlazeWidgetItemStatusIndicatorStyle = BlazeWidgetItemStatusIndicatorStyle(),
)
