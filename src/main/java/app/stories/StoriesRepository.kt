/*
 * Declares loading stories for a data source, wrapped in ModelBase, and a boolean check on a data
 * source for an entry and broadcaster.
 */
package app.stories

import app.remote.errors.ModelBase
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.features.stories.models.responses.StoriesResponse

interface StoriesRepository {

    /**
     * queryParams has a default but precedes the required locationName and isFirstCall, so callers
     * omitting it must pass those by name.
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
    ): ModelBase<StoriesResponse>

    fun hasDataSourceChanged(
        entryId: String,
        dataSource: BlazeDataSourceType,
        isFirstCall: Boolean,
        broadcasterId: String,
        anotherParam: String? = null,
        storyId: String? = null
    ): Boolean
}
