/*
 * Loads a widget's stories from the repository and keeps the widget's list in step with it.
 * observeDataSource starts two background jobs that follow repository updates and the current
 * index. observeExpiration starts a third job that calls refresh once this widget's expiration
 * date has passed. refresh runs fetchStories in a fourth job; on success it prefetches the
 * stories' playlists, and on error it posts a failure state. Each job lives in its own field,
 * which is checked before starting and is cancelled and cleared in onCleared.
 */
package stories

import app.content.mapping.StoryModelMapper
import app.hls.PrefetchFacade
import app.remote.errors.RemoteErrorBase
import app.remote.errors.RemoteResponseSuccess
import app.view.isNotNull
import app.viewmodel.safeViewModelScopeIO
import base.BaseWidgetViewModel
import com.ixsafen.blazesdk.analytics.enums.ContentType
import com.ixsafen.blazesdk.features.stories.models.ui.StoryModel
import com.ixsafen.blazesdk.features.stories.repos.StoriesRepositoryImpl
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.style.players.stories.BlazeStoryPlayerStyle
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import widget.mapping.WidgetItemModel
import java.util.Date

@Suppress("MemberVisibilityCanBePrivate", "CanBeParameter", "IfThenToElvis", "CascadeIf")
class StoriesViewModel : BaseWidgetViewModel<StoryModel>() {

    override val contentType: ContentType = ContentType.STORY

    var playerStyle: BlazeStoryPlayerStyle? = null

    /**
     * Job running ObserveStoriesJob; null until observeDataSource first runs and again after
     * onCleared.
     */
    private var listJob: Job? = null
    /**
     * Job running CollectIndexJob, guarded the same way as listJob.
     */
    private var updateJob: Job? = null
    private var observeJob: Job? = null
    /**
     * Set back to null by its own coroutine when the fetch finishes, so the next refresh starts
     * straight away instead of checking for a data source change.
     */
    private var refreshJob: Job? = null

    /** Follows this widget's stories in the repository and the player's current index there. */
    override fun observeDataSource() {
        // A job starts only when its field is null, so repeated calls do not add further
        // collectors.
        if (listJob == null) listJob = safeViewModelScopeIO { ObserveStoriesJob(this@StoriesViewModel)() }
        if (updateJob == null) updateJob = safeViewModelScopeIO { CollectIndexJob(this@StoriesViewModel)() }
    }

    override fun observeExpiration() {
        // While the expiration watcher is set, further calls return and leave exactly one watcher.
        if (observeJob.isNotNull())
            return

        observeJob = safeViewModelScopeIO {
            // Reload once the cached stories of this widget have expired
            StoriesRepositoryImpl.expirationDates.collectLatest { map ->
                val date = map[widgetId()]
                if (date != null) {
                    // Example: a stored date one minute in the past calls refresh, while a widget
                    // with no entry is ignored. Each new map can call refresh again during a
                    // running fetch, and refresh itself filters those calls.
                    if (date.before(Date()))
                        refresh()
                }
            }
        }
    }

    override fun refresh() {
        // A running request is only replaced when the data source has changed
        if (refreshJob.isNotNull() && refreshJob?.isActive == true) {
            if (StoriesRepositoryImpl.hasDataSourceChanged(
                    widgetId(),
                    dataSourceType(),
                    shouldOrderByReadStatus,
                    widgetId()
                )
            ) {
                // The stale fetch is cancelled before the new job is assigned, so it stops at its
                // next suspension point instead of finishing.
                refreshJob?.cancel()
                refreshJob = safeViewModelScopeIO {
                    beforeRefresh()
                    fetchStories()
                    // If fetchStories throws, this line is skipped, but the job is then no longer
                    // active, so the next refresh still takes the else branch.
                    refreshJob = null
                }
            } else {
                return
            }
        } else {
            refreshJob = safeViewModelScopeIO {
                beforeRefresh()
                fetchStories()
                refreshJob = null
            }
        }
    }

    private suspend fun fetchStories() {
        isLoaded = false
        beforeFetch()

        // The widget id serves as both the widget and the cache key, so each widget's stories are
        // cached under their own key.
        when (val result = StoriesRepositoryImpl.fetchStories(
            dataSourceType(),
            widgetId(),
            cacheKey = widgetId(),
            shouldOrderByReadStatus = shouldOrderByReadStatus
        )) {
            is RemoteResponseSuccess -> {
                // This branch maps the stories only for playlist prefetching at the default
                // caching level and posts no load state.
                val widgetItems = result.value.map { s -> StoryModelMapper.map(s) }

                PrefetchFacade.prefetchPlaylists(
                    widgetItems,
                    BlazeCachingLevel.DEFAULT,
                )
            }

            is RemoteErrorBase -> {
                // Every error type is reduced to one fixed message, so the widget does not receive
                // the underlying cause.
                dataState.postValue(
                    BaseWidgetViewModel.LoadState.Failure(
                        BlazeResult.Error(
                            message = "Failed to load stories",
                        )
                    )
                )
            }
        }
    }

    /**
     * The list is presized to the input count. Nulls fill the fields that stories do not carry
     * (duration, stream status, event time).
     */
    override fun toWidgetItems(items: List<StoryModel>): ArrayList<WidgetItemModel> =
        items.mapTo(ArrayList(items.size)) { model ->
            WidgetItemModel(
                model.id,
                model.title,
                model.thumbnails,
                model.isRead,
                model.isLive,
                null,
                model.extraInfo,
                null,
                null,
                model.retrievedLanguages
            )
        }

    override fun onCleared() {
        super.onCleared()
        // All four jobs are cancelled and their fields nulled, so no job is left over for the null
        // checks in observeDataSource, observeExpiration and refresh.
        listJob?.cancel()
        listJob = null
        observeJob?.cancel()
        observeJob = null
        refreshJob?.cancel()
        refreshJob = null
        updateJob?.cancel()
        updateJob = null
    }

    /**
     * Asks the repository, on the IO scope, to invalidate this widget's stories without waiting
     * for the result.
     */
    fun invalidateStories() {
        // runCatching guards only the launch; a throwable raised there goes to the SDK's global
        // catcher with no second argument.
        runCatching {
            safeViewModelScopeIO {
                StoriesRepositoryImpl.invalidateStories(widgetId())
            }
        }.onFailure { throwable ->
            BlazeSDK.globalThrowableCatcher.invoke(throwable, null)
        }
    }
}
