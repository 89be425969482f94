package com.ixsafen.blazesdk.analytics.models

import androidx.annotation.Keep
import com.ixsafen.blazesdk.analytics.enums.EventActionName
import com.ixsafen.blazesdk.analytics.enums.EventCategoryType
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsAd
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsInteraction
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsMoments
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsReferring
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsStory
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsVideos
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsWidget

/** An analytics event as the host app's SDK delegate receives it. */
@Keep
data class BlazeAnalyticsEvent(
    val timestampUtc: String,
    val timestampUserTz: String,
    val sdkVersion: String,
    val sdkType: String,
    val eventCategory: EventCategoryType,
    val eventAction: EventActionName,
    val user: AnalyticsEvent.User,
    val referring: AnalyticsPropsReferring?,
    val story: AnalyticsPropsStory?,
    val widget: AnalyticsPropsWidget?,
    val moment: AnalyticsPropsMoments?,
    val video: AnalyticsPropsVideos?,
    val ad: AnalyticsPropsAd?,
    val interaction: AnalyticsPropsInteraction?,
)
