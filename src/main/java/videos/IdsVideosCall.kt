/*
 * Requests videos for a fixed set of ids through AnalyticsHolder.videosApi. It returns the raw
 * Retrofit response, or null when no API is set, and an empty filtered parameter map is replaced
 * by emptyMap().
 */
package videos

import app.view.filterNonBlankEntries
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import analytics.api.AnalyticsHolder
import retrofit2.Response

class IdsVideosCall(
    private val ids: BlazeDataSourceType.Ids,
    private val extraParams: Map<String, String>
) {

    suspend operator fun invoke(): Response<*>? {
        val apis = AnalyticsHolder.videosApi ?: return null
        return apis.getVideosByIds(
            orderType = ids.orderType?.value,
            ids = ids.stringRepresentation,
            queryParameters = extraParams.filterNonBlankEntries().ifEmpty { emptyMap() }
        )
    }
}
