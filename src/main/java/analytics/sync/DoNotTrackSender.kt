package analytics.sync

import analytics.api.AnalyticsHolder
import com.ixsafen.blazesdk.analytics.AnalyticsDoNotTrackLocal
import retrofit2.Response

/**
 * Suspend function used to Send Analytics Events with do not track
 *
 * @param events : ArrayList<[AnalyticsDoNotTrackLocal]>
 *
 * @return [Response], or null when no api is set
 */
public suspend fun sendDoNotTrackEvents(events: ArrayList<AnalyticsDoNotTrackLocal>): Response<out Any?>? {
    // Null means nothing was sent because no api is set; the events are left as given.
    return AnalyticsHolder.api?.sendDoNotTrackEvents(events)
}
