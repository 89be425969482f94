/*
 * Requests stories for an Ids data source through the stories API, returning null when no API
 * instance is set.
 */
package app.stories

import analytics.api.AnalyticsHolder
import app.view.filterNonBlankEntries
import com.ixsafen.blazesdk.data_source.BlazeAdvancedOrderType
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import retrofit2.Response

internal suspend fun storiesByIdsCall(
    dataSource: BlazeDataSourceType,
    queryParams: Queries?,
): Response<*>? {
    // The cast throws unless dataSource is BlazeDataSourceType.Ids; isLiveFirst is null with no
    // advanced order, otherwise true only for LiveFirst.
    return AnalyticsHolder.storiesApi?.getStoriesByIds(
        orderType = (dataSource as BlazeDataSourceType.Ids).orderType?.value,
        isLiveFirst = dataSource.advancedOrderType?.let { it is BlazeAdvancedOrderType.LiveFirst },
        stringRepresentation = dataSource.stringRepresentation,
        additionalParams = queryParams?.filterNonBlankEntries() ?: emptyMap()
    )
}
