/*
 * Maps a Labels data source onto the parameters of the stories-by-label request and returns the
 * API response, or null when no stories API is set.
 */
package app.stories

import analytics.api.AnalyticsHolder
import app.view.filterNonBlankEntries
import app.view.isNotNull
import com.ixsafen.blazesdk.data_source.BlazeAdvancedOrderType
import com.ixsafen.blazesdk.data_source.BlazeDataSourcePersonalizedType
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.data_source.toRequestValue
import retrofit2.Response

internal suspend fun storiesByLabelCall(
    dataSource: BlazeDataSourceType,
    queryParams: Queries,
): Response<*>? {
    // After the first cast, which throws for any other type, smart casting lets later reads use
    // Labels properties. labelsPriority is sent as the list's toString, so expressions a and b
    // become "[a, b]". Lineup ids go out only for the Ids personalized type, joined as "a,b", and
    // labelsFilter only for the Labels personalized type.
    return AnalyticsHolder.storiesApi?.getStoriesByLabel(
        maxItems = (dataSource as BlazeDataSourceType.Labels).maxItems
            .let { if (it.isNotNull()) it.toString() else null },
        stringRepresentation = dataSource.stringRepresentation,
        labelsPriority = (dataSource).labelsPriority
            ?.map { it.stringLabelExpression }
            ?.toString(),
        playerLineupIds = ((dataSource).personalizedType as? BlazeDataSourcePersonalizedType.Ids)?.playerIds
            ?.joinToString(","),
        teamLineupIds = ((dataSource).personalizedType as? BlazeDataSourcePersonalizedType.Ids)?.teamIds
            ?.joinToString(","),
        labelsFilter = (dataSource.personalizedType as? BlazeDataSourcePersonalizedType.Labels)?.labelsFilter?.stringLabelExpression,
        dataSourcePersonalizedType = dataSource.personalizedType?.toRequestValue(),
        orderType = (dataSource).orderType?.value,
        isLiveFirst = (dataSource).advancedOrderType?.let { it is BlazeAdvancedOrderType.LiveFirst },
        additionalParams = queryParams.filterNonBlankEntries()
            .let { if (it.isEmpty()) emptyMap() else it }
    )
}
