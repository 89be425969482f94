package analytics.sync

import analytics.api.AnalyticsHolder
import com.google.gson.JsonObject
import retrofit2.Response

/**
 * Suspend function used to Send Analytics Events with Track Events
 *
 * @param events : the stored events (AnalyticsTrackLocal rows) as JSON
 *
 * @return [Response], or null when no api is set
 */
public suspend fun sendTrackEvents(events: ArrayList<JsonObject>): Response<Unit>? {
    // Null means no api is set and nothing was sent; events stay unchanged.
    return AnalyticsHolder.api?.sendTrackEvents(events)
}
