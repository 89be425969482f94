package analytics.sync

import analytics.api.AnalyticsHolder
import com.google.gson.JsonObject
import retrofit2.Response

/**
 * Suspend function used to Send Analytics Events with do not track
 *
 * @param events : the stored events (AnalyticsDoNotTrackLocal rows) as JSON
 *
 * @return [Response], or null when no api is set
 */
public suspend fun sendDoNotTrackEvents(events: ArrayList<JsonObject>): Response<Unit>? {
    // Null means nothing was sent because no api is set; the events are left as given.
    return AnalyticsHolder.api?.sendDoNotTrackEvents(events)
}
