package analytics.sync

import analytics.api.AnalyticsHolder
import com.ixsafen.blazesdk.analytics.AnalyticsTrackLocal
import retrofit2.Response

/**
 * Suspend function used to Send Analytics Events with Track Events
 *
 * @param events : ArrayList<[AnalyticsTrackLocal]>
 *
 * @return [Response], or null when no api is set
 */
public suspend fun sendTrackEvents(events: ArrayList<AnalyticsTrackLocal>): Response<out Any?>? {
    // Null means no api is set and nothing was sent; events stay unchanged.
    return AnalyticsHolder.api?.sendTrackEvents(events)
}
