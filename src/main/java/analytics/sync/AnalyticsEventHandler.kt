/*
 * Records analytics events. AnalyticsEventHandler implements AnalyticsPoster, whose default
 * postEvent builds an AnalyticsEvent and passes it to storeEvent from an IO dispatch. storeEvent
 * reads the BlazeSDK flags in a fixed order. doNotTrack first strips the user's identity. The
 * delegate is then notified on the main thread. disableAnalytics decides whether anything is
 * stored, and doNotTrack picks which of the two local tables gets the JSON row.
 */
package analytics.sync

import analytics.json.toJson
import com.ixsafen.blazesdk.analytics.AnalyticsDoNotTrackLocal
import com.ixsafen.blazesdk.analytics.AnalyticsTrackLocal
import com.ixsafen.blazesdk.analytics.models.AnalyticsEvent
import com.ixsafen.blazesdk.analytics.models.BlazeAnalyticsEvent
import com.ixsafen.blazesdk.database.BlazeDatabase
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object AnalyticsEventHandler : AnalyticsPoster {

    /**
     * Notifies the SDK delegate, then saves the event into the [AnalyticsTrackLocal] Table,
     * or into the [AnalyticsDoNotTrackLocal] Table when do not track is enabled
     */
    suspend fun storeEvent(event: AnalyticsEvent) {
        // if Do not track Enabled wipe generated and external User ID
        if (BlazeSDK.doNotTrack) {
            // The same event object is later passed to the delegate and serialised, so both see
            // the anonymised user.
            event.user.external_user_id = null
            event.user.generated_user_id = "do_not_track"
        }

        // storeEvent suspends here until the delegate callback returns, so a row is only inserted
        // after the delegate has seen the event.
        withContext(Dispatchers.Main) {
            BlazeSDK.sdkDelegate?.onEventTriggered(
                BlazeAnalyticsEvent(
                    event.timestamp_utc,
                    event.timestamp_user_tz,
                    event.sdk_version,
                    event.sdk_type,
                    event.event_category,
                    event.event_action,
                    event.user,
                    event.referring,
                    event.story,
                    event.widget,
                    event.moment,
                    event.video,
                    event.ad,
                    event.interaction,
                ),
            )
        }
        // This only stops storage; the delegate has already received the event.
        if (BlazeSDK.disableAnalytics) {
            return
        }
        // An event that fails to serialise is dropped without being stored.
        val json = event.toJson() ?: return
        if (BlazeSDK.doNotTrack) {
            // When instance() returns null, the event is not stored and no error is raised.
            BlazeDatabase.instance()?.analyticsDoNotTrackDao?.insert(
                AnalyticsDoNotTrackLocal(
                    trackEvent = json,
                    timestamp_local_tz = "",
                    timestamp_utc = "",
                ),
            )
        } else {
            BlazeDatabase.instance()?.analyticsTrackDao?.insert(
                AnalyticsTrackLocal(
                    trackEvent = json,
                    timestamp_local_tz = "",
                    timestamp_utc = "",
                ),
            )
        }
    }
}
