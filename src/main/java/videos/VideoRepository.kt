/*
 * Serves video lists per entry, from an in-memory cache or from the backend, and remembers
 * playback positions. All of this lives in process-wide maps shared by every caller of this
 * singleton. getVideos records the request, answers from the cache unless told to bypass it, and
 * otherwise calls the backend for the data source type, maps each video and caches the list.
 */
package videos

import api2.ApiErrorMapper
import app.remote.errors.ModelBase
import app.remote.errors.RemoteResponseSuccess
import app.remote.errors.UnknownErrorRemote
import app.content.mapping.MediaViewingRecord
import app.models.MediaType2
import app.models.PosterModel
import app.models.RenditionsModel
import app.videos.playback.VideosInfo
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.database.BlazeDatabase
import com.ixsafen.blazesdk.features.videos.models.dto.VideoDto
import com.ixsafen.blazesdk.features.videos.models.responses.VideosResponse
import com.ixsafen.blazesdk.features.videos.models.ui.VideoModel
import mediamap.MediaMapper
import mediamap.ThumbnailMapper
import retrofit2.Response
import java.util.concurrent.ConcurrentHashMap

/**
 * The videos of each entry (a widget or player id): fetched by label, ids or search, kept until
 * the next fetch that does not use the cache, with the request that produced them.
 */
object VideoRepository : VideoSource {
    override val records: MutableMap<String, MediaViewingRecord> = ConcurrentHashMap()

    /** The last request of each entry, as DelayedEntryFetch repeats it. */
    internal val pendingRequests = ConcurrentHashMap<String, VideosInfo>()

    /**
     * Keyed by entry id. An empty list is a real entry and counts as a cache hit.
     */
    private val cache = ConcurrentHashMap<String, List<VideoModel>>()

    /** The video lists kept, per entry. */
    val cachedVideos: Map<String, List<VideoModel>> get() = cache

    /** Where the user stopped each video, in ms; its next list starts it there. */
    private val lastViewedMs = ConcurrentHashMap<String, Float>()

    /** Drops kept lists so that their next fetch asks the backend. */
    val invalidations = Invalidations()

    class Invalidations internal constructor() {
        // The entry's recorded request stays in place, unlike in clearStream.
        fun invalidate(key: String) {
            cache.remove(key)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun getVideos(
        dataSource: BlazeDataSourceType,
        entryId: String,
        broadcasterId: String,
        bypassCache: Boolean,
        shouldOrderContentByReadStatus: Boolean,
        clientSourceId: String?,
        entryContentId: String?,
        extraParams: Map<String, String>?,
    ): ModelBase<*>? {
        // The request is recorded before the cache check, so a cache hit, an unsupported source or
        // a failed fetch still replaces the entry's last request.
        pendingRequests[entryId] = VideosInfo(dataSource, shouldOrderContentByReadStatus, broadcasterId, clientSourceId, entryContentId)
        if (!bypassCache) cache[entryId]?.let { return RemoteResponseSuccess(it) }
        val params = extraParams.orEmpty()
        // The when covers every data source type. Recommendations returns an error at once, with
        // no network call and no change to the cache.
        val call: suspend () -> Response<*>? = when (dataSource) {
            is BlazeDataSourceType.Labels -> LabelVideosCall(dataSource, params)::invoke
            is BlazeDataSourceType.Ids -> IdsVideosCall(dataSource, params)::invoke
            is BlazeDataSourceType.Search -> SearchVideosCall(dataSource, params)::invoke
            is BlazeDataSourceType.Recommendations -> return UnknownErrorRemote(message = "Videos have no recommendation feed")
        }
        val result = ApiErrorMapper.safeApiCall { call() as Response<VideosResponse>? }
        // Errors are passed back unchanged and leave the previously cached list in place.
        if (result !is RemoteResponseSuccess) return result
        // A null result becomes an empty list and null entries are dropped, so three items with
        // one null give two models. An empty list is cached too and then answers later calls that
        // do not bypass the cache.
        val videos = result.value.result.orEmpty().filterNotNull().map(::toModel)
        cache[entryId] = videos
        return RemoteResponseSuccess(videos)
    }

    /** Likes or unlikes a video on the backend; the video in [listKey]'s cached list keeps its own state. */
    @Suppress("UNCHECKED_CAST")
    suspend fun updateVideoLike(listKey: String, videoId: String, isLiked: Boolean): ModelBase<Unit> =
        ApiErrorMapper.safeApiCall { VideoLikeCall(videoId, isLiked)() as Response<Unit>? }

    /** The cached videos of an entry, or the cached video with this id; empty when none. */
    fun getCachedVideos(id: String): List<VideoModel> =
        cache[id] ?: cache.values.flatten().filter { it.id == id }.take(1)

    /** The media as MediaMapper reads a base layer; seen when the device has recorded it watched. */
    private fun toModel(dto: VideoDto): VideoModel {
        // Renditions without a URL are left out of the streams.
        val renditions = dto.baseLayer?.content?.renditions.orEmpty()
        val id = dto.id.orEmpty()
        // isRead is true only when the DAO reports more than 0; an unavailable database counts as
        // unwatched. startPositionRatio divides the saved milliseconds by 1000 and then by the
        // duration, so 45000 ms over a duration of 90 gives 0.5. A missing position, or a missing
        // or non-positive duration, leaves it null. Both are fixed when the list is fetched.
        return VideoModel(
            id = id,
            title = dto.title.orEmpty(),
            duration = dto.duration,
            thumbnails = ThumbnailMapper.toThumbnails(dto.thumbnails),
            isRead = (BlazeDatabase.instance()?.videosViewedDao?.getVideoViewIsWatched(id) ?: 0) > 0,
            isLiked = dto.isLiked ?: false,
            likeCount = dto.likes ?: 0,
            likeCountThreshold = dto.likeCountThreshold ?: 0,
            baseLayer = MediaMapper.toPlayerMedia(dto.baseLayer, MediaType2.MP4),
            poster = PosterModel(emptyList(), null),
            streams = renditions.mapNotNull { r -> r.url?.let { RenditionsModel(it, r.bitRate, r.fileSize, null) } },
            cta = null,
            startPositionRatio = lastViewedMs[id]?.let { ms -> dto.duration?.takeIf { it > 0 }?.let { ms / 1000 / it } },
            extraInfo = null,
            metadata = null,
            items = null,
        )
    }

    fun saveLastViewedMs(videoId: String, positionMs: Float) {
        // Overwrites the video's earlier position and is kept for the life of the process. It
        // reaches only models built by a later fetch, not lists already cached.
        lastViewedMs[videoId] = positionMs
    }

    /** Forgets an entry's list and the request that made it. */
    fun clearStream(streamId: String) {
        cache.remove(streamId)
        pendingRequests.remove(streamId)
    }
}
