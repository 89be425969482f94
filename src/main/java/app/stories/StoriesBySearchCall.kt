/*
 * Sends a search request built from the text, item limit and label filter of a Search data source,
 * returning null when no stories API is set.
 */
package app.stories

import analytics.api.AnalyticsHolder
import app.view.filterNonBlankEntries
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import retrofit2.Response

internal suspend fun storiesBySearchCall(
    dataSource: BlazeDataSourceType,
    queryParams: Queries,
): Response<*>? {
    // Any other data source type throws on the cast here; an empty filtered map becomes
    // emptyMap().
    return AnalyticsHolder.storiesApi?.getStoriesBySearch(
        searchText = (dataSource as BlazeDataSourceType.Search).searchText,
        maxItems = dataSource.maxItems?.toString(),
        labelFilter = dataSource.blazeWidgetLabel?.stringLabelExpression,
        additionalParams = queryParams.filterNonBlankEntries()
            .let { if (it.isEmpty()) emptyMap() else it }
    )
}
