/*
 * Declares how videos for an entry are fetched, and gives a default check of whether a new
 * request's parameters differ from those already stored for that entry. The check reads
 * VideoRepository.pendingRequests, the same map that DelayedEntryFetch replays.
 */
package videos

import app.remote.errors.ModelBase
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.shared.BlazeSDK
import app.videos.playback.VideosInfo
import playback.internal.RecordStoreProvider

interface VideoSource : RecordStoreProvider {
    /**
     * Implementations return the loaded model or null. The defaults leave the cache in use and
     * pass no client, content or extra parameters.
     */
    suspend fun getVideos(
        dataSource: BlazeDataSourceType,
        entryId: String,
        broadcasterId: String,
        bypassCache: Boolean = false,
        shouldOrderContentByReadStatus: Boolean,
        clientSourceId: String? = null,
        entryContentId: String? = null,
        extraParams: Map<String, String>? = null,
    ): ModelBase<*>?

    fun hasDataSourceChanged(
        entryId: String,
        dataSource: BlazeDataSourceType,
        shouldOrderContentByReadStatus: Boolean,
        broadcasterId: String,
        clientSourceId: String? = null,
        entryContentId: String? = null,
    ): Boolean {
        // A failed lookup is treated as "no previous request", i.e. the data source changed.
        val previous: VideosInfo? = try {
            VideoRepository.pendingRequests[entryId]
        } catch (throwable: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(throwable, null)
            null
        }
        // Builds a VideosInfo from the arguments and compares it with equals. When no entry is
        // stored, previous is null, so the result is true.
        return previous != VideosInfo(
            dataSource = dataSource,
            shouldOrderContentByReadStatus = shouldOrderContentByReadStatus,
            broadcasterId = broadcasterId,
            clientSourceId = clientSourceId,
            entryContentId = entryContentId
        )
    }
}
