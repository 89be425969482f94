/*
 * Requests videos that match a search text, with an optional item cap and widget label, through
 * AnalyticsHolder.videosApi. It returns the raw response, or null when no API is set.
 */
package videos

import app.view.filterNonBlankEntries
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import analytics.api.AnalyticsHolder
import retrofit2.Response

class SearchVideosCall(
    private val search: BlazeDataSourceType.Search,
    private val extraParams: Map<String, String>
) {
    suspend operator fun invoke(): Response<*>? {
        val api = AnalyticsHolder.videosApi ?: return null
        // When the filtered extra parameters are empty, emptyMap() is sent in their place.
        return api.getVideosBySearch(
            searchText = search.searchText,
            maxItems = search.maxItems?.toString(),
            label = search.blazeWidgetLabel?.stringLabelExpression,
            queryParameters = extraParams.filterNonBlankEntries().ifEmpty { emptyMap() }
        )
    }
}
