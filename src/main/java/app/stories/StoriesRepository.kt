package app.stories

import com.ixsafen.blazesdk.data_source.BlazeDataSourceType

interface StoriesRepository {

    /**
     * Only dataSource, refreshExpressionField, locationName and isFirstCall have no default; the
     * rest default to null or false.
     */
    suspend fun fetchStories(
        dataSource: BlazeDataSourceType,
        refreshExpressionField: String?,
        queryParams: Queries? = null,
        locationName: String,
        isFirstCall: Boolean,
        useDebounce: Boolean = false,
        filterId: String? = null,
        anotherParam: String? = null,
    ): GenericState<StoriesResponse>

    fun hasDataSourceChanged(
        entryId: String,
        dataSource: BlazeDataSourceType,
        isFirstCall: Boolean,
        broadcasterId: String,
        anotherParam: String? = null,
        storyId: String? = null
    ): Boolean
}
