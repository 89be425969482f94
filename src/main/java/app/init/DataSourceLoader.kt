/*
 * Constructs a ViewingRecordEmitCoroutine with the caller's arguments inside the coroutine context
 * returned by e1_2.b(), suspending until that block finishes.
 */
package app.init

import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.shared.results.BlazeResult
import jl.e1_2
import kotlinx.coroutines.withContext
import app.inline.records.ViewingRecordEmitCoroutine

internal suspend fun loadDataSource(
    dataSourceId: String,
    userId: BlazeDataSourceType,
    storyVariation: Boolean,
    callback: (BlazeResult<Any>) -> Unit,
) {
    withContext(e1_2.b()) {
        ViewingRecordEmitCoroutine(dataSourceId, userId, storyVariation, callback)
    }
}
