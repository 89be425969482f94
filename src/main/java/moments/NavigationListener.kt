/*
 * Keeps each source's moment list in memory, along with the request it came from and a pending
 * expiry date. getMomentsAndSaveToCache records the request and answers from memory when allowed.
 * Otherwise it picks a backend call by data source type, marks the moments already seen in the
 * local database, stores the list, clears the expiry and announces the source on updatedSources.
 * refreshSource sets an expiry in the past so widgets fetch again. Like changes and seen marks are
 * separate shared state that the players read and write.
 */
package moments

import analytics.api.AnalyticsHolder
import api2.ApiErrorMapper
import app.models.MediaType2
import app.remote.errors.ModelBase
import app.remote.errors.RemoteResponseSuccess
import captions.ClosedCaptionMapper
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.database.BlazeDatabase
import com.ixsafen.blazesdk.features.moments.models.dto.MomentDto
import com.ixsafen.blazesdk.features.moments.models.local.MomentViewed
import com.ixsafen.blazesdk.features.moments.models.responses.MomentsResponse
import com.ixsafen.blazesdk.features.moments.models.ui.MomentModel
import com.ixsafen.blazesdk.features.moments.repos.MomentsRecommendationStrategy
import com.ixsafen.blazesdk.features.shared.repos.RecommendationsFetcher
import interactions.InteractionMapper
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.update
import mediamap.MediaMapper
import mediamap.ThumbnailMapper
import retrofit2.Response
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

/**
 * The moments of each source (a widget id): fetched from the backend and kept for the widgets and
 * players, with the moments' local state shared by the players: seen moments, and like changes
 * that open players follow.
 */
object NavigationListener {
    /** A moment's like changed; source is the player that changed it (null: the sync). */
    data class MomentLikeChange(val source: Any?, val momentId: String, val isLiked: Boolean, val isUserInitiated: Boolean)

    /**
     * There is no replay, so collectors see only changes emitted after they subscribe. tryEmit
     * never suspends: a slow collector can fall 64 changes behind, and after that new changes are
     * dropped.
     */
    private val likeChanges = MutableSharedFlow<MomentLikeChange>(extraBufferCapacity = 64)
    val momentLikeChanges: SharedFlow<MomentLikeChange> = likeChanges.asSharedFlow()

    /** Marks the moments the backend reports as seen, as seen and synced on this device. */
    fun markViewedMoments(momentIds: List<String>) {
        /**
         * Without a database instance nothing is stored.
         */
        val dao = BlazeDatabase.instance()?.momentsViewedDao ?: return
        momentIds.forEach { dao.insert(MomentViewed(momentId = it, synced = true)) }
    }

    fun notifyMomentLikeChanged(source: Any?, momentId: String, isLiked: Boolean, isUserInitiated: Boolean) {
        likeChanges.tryEmit(MomentLikeChange(source, momentId, isLiked, isUserInitiated))
    }

    /**
     * Only getMomentsAndSaveToCache writes this map, so a source has a list only after a fetch
     * succeeds.
     */
    private val moments = ConcurrentHashMap<String, List<MomentModel>>()

    /** The data source and flag each source was last fetched with. */
    private val requests = ConcurrentHashMap<String, Pair<BlazeDataSourceType, Boolean>>()

    /**
     * Without replay, a subscriber that comes late misses earlier announcements and must read
     * getCachedMoments.
     */
    private val updated = MutableSharedFlow<String>(extraBufferCapacity = 16)

    /** The source whose moments changed. */
    val updatedSources: SharedFlow<String> = updated.asSharedFlow()

    /**
     * A source with no entry has no pending expiry; a successful fetch removes the entry.
     */
    private val expiries = MutableStateFlow<Map<String, Date>>(emptyMap())

    /** When each source's moments expire; a widget reloads once its date has passed. */
    val expiryDates: StateFlow<Map<String, Date>> = expiries

    private val positions = MutableStateFlow<Map<String, Int?>>(emptyMap())

    /** The moment the player shows now, per source. */
    val lastPositions: StateFlow<Map<String, Int?>> = positions

    /**
     * A source that was never fetched, or whose fetches all failed, gives an empty list.
     */
    fun getCachedMoments(source: String): List<MomentModel> = moments[source].orEmpty()

    /**
     * True when no request was recorded for the source, or when the data source or the cache flag
     * differs by equality from the last recorded request.
     */
    fun hasDataSourceChanged(widgetId: String, dataSource: BlazeDataSourceType, useCache: Boolean, source: String): Boolean =
        requests[source] != (dataSource to useCache)

    /** Marks the source's moments expired now, so its widget fetches them again. */
    fun refreshSource(source: String) {
        // Date(0) is the epoch, so every date comparison sees it as already past.
        expiries.update { it + (source to Date(0)) }
    }

    /**
     * Fetches a widget's moments and keeps them under [source]; with [useCache], moments already
     * kept for it are answered without a request.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun getMomentsAndSaveToCache(
        dataSource: BlazeDataSourceType,
        widgetId: String,
        source: String,
        useCache: Boolean,
    ): ModelBase<List<MomentModel>> {
        // The request is recorded before any return, so hasDataSourceChanged reports false for it
        // even if the fetch then fails.
        requests[source] = dataSource to useCache
        // A kept list, even an empty one, returns at once: no request is made and nothing is
        // announced.
        if (useCache) moments[source]?.let { return RemoteResponseSuccess(it) }
        // When the API is null, every call built below yields null instead of a response.
        val api = AnalyticsHolder.momentsApi
        val call: (suspend () -> Response<MomentsResponse>?)? = when (dataSource) {
            is BlazeDataSourceType.Labels -> { { api?.getMomentsByLabel(dataSource.maxItems?.toString(), dataSource.stringRepresentation, dataSource.orderType?.value, emptyMap()) } }
            is BlazeDataSourceType.Ids -> { { api?.getMomentsByIds(dataSource.orderType?.value, dataSource.stringRepresentation, emptyMap()) } }
            is BlazeDataSourceType.Search -> { { api?.getMomentsBySearch(dataSource.searchText, dataSource.maxItems?.toString(), dataSource.blazeWidgetLabel?.stringLabelExpression, emptyMap()) } }
            is BlazeDataSourceType.Recommendations -> null
        }
        val result = if (call != null) {
            ApiErrorMapper.safeApiCall { call() }
        } else {
            // The "for you" and trending feeds, as far as the backend's configuration offers them.
            RecommendationsFetcher.execute(dataSource as BlazeDataSourceType.Recommendations, MomentsRecommendationStrategy(AnalyticsHolder.blazeApi))
        }
        // A failure goes back as it is: the cast only changes the generic type, and the stored
        // list, the expiry and the listeners are left untouched.
        if (result !is RemoteResponseSuccess) return result as ModelBase<List<MomentModel>>
        // The seen ids are read once into a set; with no database the set is empty and every
        // moment starts unread.
        val seen = BlazeDatabase.instance()?.momentsViewedDao?.getAll()?.mapTo(HashSet()) { it.momentId }.orEmpty()
        // Null entries are dropped. For example, a response of [A, null, B] where B was seen gives
        // two models, with only B marked isRead.
        val models = result.value.result.orEmpty().filterNotNull().map { toModel(it, it.id in seen) }
        moments[source] = models
        // This also clears a pending refreshSource date, so the widget stops treating the source
        // as expired.
        expiries.update { it - source }
        // If the buffer is full, the announcement is dropped but the fetch still succeeds.
        updated.tryEmit(source)
        return RemoteResponseSuccess(models)
    }

    /**
     * A missing id or title becomes an empty string and a missing count becomes zero; extraInfo
     * keeps only pairs whose key and value are both non-null.
     */
    private fun toModel(dto: MomentDto, isRead: Boolean): MomentModel = MomentModel(
        id = dto.id.orEmpty(),
        title = dto.title.orEmpty(),
        subtitle = null,
        description = dto.description,
        duration = dto.duration,
        thumbnails = ThumbnailMapper.toThumbnails(dto.thumbnails),
        isRead = isRead,
        isLiked = false,
        likeCount = dto.likes ?: 0,
        likeCountThreshold = dto.likeCountThreshold ?: 0,
        baseLayer = MediaMapper.toPlayerMedia(dto.baseLayer, MediaType2.MP4),
        cta = null,
        interaction = InteractionMapper.map(dto.interaction),
        extraInfo = dto.extraInfo?.mapNotNull { (k, v) -> k?.let { key -> v?.let { key to it } } }?.toMap(),
        items = dto.closedCaptions?.let { ClosedCaptionMapper.map(it) },
    )
}
