/*
 * Builds the record the SDK stores and posts for each analytics event. The companion's create
 * reads one instant and formats it twice, once in UTC and once in device time. It then adds the
 * SDK's version and type and the current user ids, and passes the caller's props blocks through
 * unchanged. The caller supplies the category and the action, and every props block is optional,
 * so a caller fills only the blocks its event needs. The User ids are var, so they can be changed
 * after the event is built.
 */
package com.ixsafen.blazesdk.analytics.models

import analytics.sync.UserIdProvider
import androidx.annotation.Keep
import app.style.DeviceInfo
import com.ixsafen.blazesdk.analytics.enums.EventActionName
import com.ixsafen.blazesdk.analytics.enums.EventCategoryType
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsAd
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsInteraction
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsMoments
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsReferring
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsStory
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsVideos
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsWidget
import com.ixsafen.blazesdk.shared.BlazeSDK
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** One analytics event as it is stored and posted: when, which SDK, what happened, to whom. */
@Keep
data class AnalyticsEvent(
    val timestamp_utc: String,
    val timestamp_user_tz: String,
    val sdk_version: String,
    val sdk_type: String,
    val event_category: EventCategoryType,
    val event_action: EventActionName,
    val user: User,
    val referring: AnalyticsPropsReferring?,
    val story: AnalyticsPropsStory?,
    val widget: AnalyticsPropsWidget?,
    val moment: AnalyticsPropsMoments?,
    val video: AnalyticsPropsVideos?,
    val ad: AnalyticsPropsAd?,
    val interaction: AnalyticsPropsInteraction?,
) {
    /** The host app's user id (null while logged out) and the id the SDK generated. */
    @Keep
    data class User(
        var external_user_id: String?,
        var generated_user_id: String?,
    )

    companion object {
        /**
         * ISO 8601 with milliseconds and a zone offset; XXX prints Z at zero offset, so one
         * instant reads T14:05:09.123Z in UTC and T16:05:09.123+02:00 in UTC+2.
         */
        private const val PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"

        /** The event of this moment, for the current user. */
        suspend fun create(
            name: EventActionName,
            type: EventCategoryType,
            referring: AnalyticsPropsReferring?,
            story: AnalyticsPropsStory?,
            moments: AnalyticsPropsMoments?,
            videos: AnalyticsPropsVideos?,
            widget: AnalyticsPropsWidget?,
            ad: AnalyticsPropsAd?,
            interaction: AnalyticsPropsInteraction?,
        ): AnalyticsEvent {
            // A single Date feeds both formatters, so the two stamps always name the same instant.
            val now = Date()
            // A new formatter per call means no SimpleDateFormat is shared between concurrent
            // callers. Locale.US keeps the digits ASCII whatever the device locale is.
            val utc = SimpleDateFormat(PATTERN, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            // No time zone is set, so this formats in the JVM default zone, which is the device's
            // local time.
            val local = SimpleDateFormat(PATTERN, Locale.US)
            // The parameters moments and videos go into the singular fields moment and video.
            return AnalyticsEvent(
                timestamp_utc = utc.format(now),
                timestamp_user_tz = local.format(now),
                sdk_version = DeviceInfo.sdkVersion(),
                sdk_type = DeviceInfo.sdkType(),
                event_category = type,
                event_action = name,
                user = User(BlazeSDK.externalUserId, UserIdProvider.getOrCreateUserId()),
                referring = referring,
                story = story,
                widget = widget,
                moment = moments,
                video = videos,
                ad = ad,
                interaction = interaction,
            )
        }
    }
}
