/*
 * Keeps, per source key, the story list fetched from the backend and serves it to widgets and the
 * player. All fetches go through one private path that picks a Retrofit call or the
 * recommendations fetcher by data source type, marks each page and story read from the local page
 * table, then stores the list, clears the source's expiry and emits the key. Expiry dates, player
 * positions and the loading flag are published as flows, and the maps are concurrent because this
 * singleton is used from many callers.
 */
package com.ixsafen.blazesdk.features.stories.repos

import analytics.api.AnalyticsHolder
import api2.ApiErrorMapper
import app.remote.errors.ModelBase
import app.remote.errors.RemoteResponseSuccess
import app.stories.mapper.toStoryModels
import app.stories.storiesByIdsCall
import app.stories.storiesByLabelCall
import app.stories.storiesBySearchCall
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.database.BlazeDatabase
import com.ixsafen.blazesdk.features.shared.repos.RecommendationsFetcher
import com.ixsafen.blazesdk.features.stories.models.local.StoryPageStatus
import com.ixsafen.blazesdk.features.stories.models.responses.StoriesResponse
import com.ixsafen.blazesdk.features.stories.models.ui.StoryModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import retrofit2.Response
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

/**
 * The stories of each source (a widget id, or a story id the player fetched alone): fetched from
 * the backend, kept for the widgets and the stories player, with the player's position in them
 * and what the user-activity sync needs.
 */
object StoriesRepositoryImpl {
    /**
     * Each source's list is replaced whole by a fetch; saveStoryIndex swaps single stories in it.
     */
    private val stories = ConcurrentHashMap<String, List<StoryModel>>()

    /** The data source and read-status ordering each source was last fetched with. */
    private val requests = ConcurrentHashMap<String, Pair<BlazeDataSourceType, Boolean>>()

    private val expirations = MutableStateFlow<Map<String, Date>>(emptyMap())

    /** When each source's stories expire; a widget reloads once its date has passed. */
    val expirationDates: StateFlow<Map<String, Date>> = expirations

    private val indexes = MutableStateFlow<Map<String, Int>>(emptyMap())

    /** The story the player shows now, per source. */
    val currentIndexes: StateFlow<Map<String, Int>> = indexes

    /**
     * The extra buffer lets tryEmit succeed without suspending while collectors lag, up to 16
     * pending keys; with no collector the key is not kept, as there is no replay.
     */
    private val updated = MutableSharedFlow<String>(extraBufferCapacity = 16)

    /** The source whose stories changed. */
    val storiesUpdated: SharedFlow<String> = updated

    private val gettingStories = MutableStateFlow(false)

    /** True while a fetch runs. */
    val isGettingStories: StateFlow<Boolean> = gettingStories

    /**
     * An unknown source gives an empty list, never null.
     */
    fun getStories(source: String): List<StoryModel> = stories[source].orEmpty()

    /**
     * True when the source was never fetched, or was last fetched with another data source or
     * ordering; the pair is compared by equality.
     */
    fun hasDataSourceChanged(
        widgetId: String,
        dataSource: BlazeDataSourceType,
        orderByReadStatus: Boolean,
        source: String,
    ): Boolean = requests[source] != (dataSource to orderByReadStatus)

    /** A widget's fetch: its stories, kept under [cacheKey], seen ones last when [shouldOrderByReadStatus] is set. */
    suspend fun fetchStories(
        dataSource: BlazeDataSourceType,
        widgetId: String,
        cacheKey: String = widgetId,
        shouldOrderByReadStatus: Boolean = false,
    ): ModelBase<List<StoryModel>> {
        // Recorded before the fetch, so hasDataSourceChanged reflects this request even when the
        // fetch fails.
        requests[cacheKey] = dataSource to shouldOrderByReadStatus
        return fetch(dataSource, cacheKey, updateCache = true)
    }

    /** The player's fetch of given stories; [refresh] false answers from the cache when it has them. */
    suspend fun fetchStories(
        storyIds: BlazeDataSourceType.Ids,
        source: String,
        analyticsSource: String?,
        refresh: Boolean,
        updateCache: Boolean,
    ): ModelBase<List<StoryModel>> {
        // Only a stored list answers without a call; an unknown source always goes to the backend
        // even when refresh is false.
        if (!refresh) stories[source]?.let { return RemoteResponseSuccess(it) }
        return fetch(storyIds, source, updateCache)
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun fetch(dataSource: BlazeDataSourceType, source: String, updateCache: Boolean): ModelBase<List<StoryModel>> {
        // Null for recommendations, which use the fetcher below; the lambdas defer each request
        // until inside the try.
        val call: (suspend () -> Response<*>?)? = when (dataSource) {
            is BlazeDataSourceType.Labels -> { { storiesByLabelCall(dataSource, emptyMap()) } }
            is BlazeDataSourceType.Ids -> { { storiesByIdsCall(dataSource, null) } }
            is BlazeDataSourceType.Search -> { { storiesBySearchCall(dataSource, emptyMap()) } }
            is BlazeDataSourceType.Recommendations -> null
        }
        // Set before the try, so the finally resets it on every exit, including the early return
        // of a failure.
        gettingStories.value = true
        try {
            val result = if (call != null) {
                ApiErrorMapper.safeApiCall { call() as Response<StoriesResponse>? }
            } else {
                // The "for you" and trending feeds, as far as the backend's configuration offers them.
                RecommendationsFetcher.execute(dataSource as BlazeDataSourceType.Recommendations, StoriesRecommendationStrategy(AnalyticsHolder.blazeApi))
            }
            // A failure is passed back as it is, and the cached list stays as it was.
            if (result !is RemoteResponseSuccess) return result as ModelBase<List<StoryModel>>
            // Ids of every page stored locally as seen; when the database is not available the set
            // is empty and every page counts as unread.
            val seenPages = BlazeDatabase.instance()?.storyPageDao?.getAll()?.mapTo(HashSet()) { it.pageId }.orEmpty()
            val models = toStoryModels(result.value.result, null).onEach { story ->
                story.pages.forEach { it.isRead = it.id in seenPages }
                // A story with no pages stays unread, and one unseen page keeps the whole story
                // unread: pages a and b with only a seen give a read, b unread and the story
                // unread.
                story.isRead = story.pages.isNotEmpty() && story.pages.all { it.id in seenPages }
            }
            // Without caching the list is returned but no map or flow changes.
            if (updateCache) {
                stories[source] = models
                // Dropping the key means the fresh list carries no expiry until invalidated again.
                expirations.update { it - source }
                updated.tryEmit(source)
            }
            return RemoteResponseSuccess(models)
        } finally {
            gettingStories.value = false
        }
    }

    /** Marks the source's stories expired now, so its widget reloads them. */
    fun invalidateStories(source: String) {
        // The epoch lies before any current date, so the expiry check treats the source as passed
        // at once; the stored list itself stays.
        expirations.update { it + (source to Date(0)) }
    }

    /** Keeps the story as the player left it, its shown page as seen, and the player's position in the source. */
    fun saveStoryIndex(story: StoryModel, pageId: String?, canUpdateIndex: Boolean, playlistIndex: Int, source: String) {
        // indexOfFirst gives -1 when pageId is null or not in the story, which puts the position
        // back before any page.
        if (canUpdateIndex) story.index = story.pages.indexOfFirst { it.id == pageId }
        val dao = BlazeDatabase.instance()?.storyPageDao
        // Inserted unsynced with its story id, only the first time the page is seen; getAll reads
        // the whole table on each call.
        if (pageId != null && dao != null && dao.getAll().none { it.pageId == pageId }) dao.insert(StoryPageStatus(pageId, story.id))
        // Replaces the story with the same id in the stored list; nothing changes when the source
        // has no list.
        stories.computeIfPresent(source) { _, list -> list.map { if (it.id == story.id) story else it } }
        // The playlist position is stored even when the source has no list.
        indexes.update { it + (source to playlistIndex) }
    }

    /** Forgets a source's stories and position. */
    fun clear(source: String?) {
        source ?: return
        // Stories, request and position go, but the expiry entry stays.
        stories.remove(source)
        requests.remove(source)
        indexes.update { it - source }
    }

    /** Marks the story pages the backend reports as seen, as seen and synced on this device. */
    fun syncViewedStoryPages(pageIds: List<String>) {
        val dao = BlazeDatabase.instance()?.storyPageDao ?: return
        // Each id is stored synced with no story id; nothing is stored when the database is not
        // available.
        pageIds.forEach { dao.insert(StoryPageStatus(pageId = it, synced = true)) }
    }
}
