package com.ixsafen.blazesdk.analytics.props

import androidx.annotation.Keep

/** Where the player was opened from: the entry, the widget and its referring source. */
@Keep
data class AnalyticsPropsReferring(
    val entryId: String? = null,
    val widgetType: String? = null,
    val referringId: String? = null,
    val sourceWidgetType: String? = null,
    val referringSource: String? = null,
    val widgetUid: String? = null,
    val widgetIndex: String? = null,
)
