/*
 * Loads videos for a widget and maps them into widget items for the base widget view model. Three
 * entry points start fetchVideosSuspend on the IO scope. refresh does so on every call.
 * observeDataSource does so when no observing job is active, or when the repository reports a
 * changed data source. fetchVideos does so only while its job field is null. fetchVideosSuspend
 * queries VideoRepository, prefetches playables on success and posts a Failure state on error, and
 * onCleared cancels and clears the job fields.
 */
package video

import app.hls.PrefetchFacade
import app.remote.errors.RemoteErrorBase
import app.remote.errors.RemoteResponseSuccess
import base.BaseWidgetViewModel
import com.ixsafen.blazesdk.analytics.enums.ContentType
import com.ixsafen.blazesdk.features.videos.models.ui.VideoModel
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.style.players.videos.BlazeVideosPlayerStyle
import kotlinx.coroutines.Job
import app.videos.playback.InternalVideosPlaybackConfiguration
import app.videos.playback.toPlayableItems
import videos.VideoRepository
import app.view.isNotNull
import app.viewmodel.safeViewModelScopeIO
import widget.mapping.WidgetItemModel

internal class VideosViewModel : BaseWidgetViewModel<VideoModel>() {

    internal val videoRepo = VideoRepository

    override val contentType: ContentType = ContentType.VIDEO

    internal var repository: InternalVideosPlaybackConfiguration? = null
    internal var playerStyle: BlazeVideosPlayerStyle? = null

    // region jobs
    internal var initJob: Job? = null
    internal var observeJob: Job? = null
    internal var LoadVideosDataJob: Job? = null
    internal var ObservingDataSourceJob: Job? = null

    // endregion

    override fun refresh() {

        try {
            safeViewModelScopeIO {
                beforeRefresh()
                fetchVideosSuspend()
            }
        } catch (t: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(t, null)
        }
    }

    override fun observeDataSource() {

        // While an observing job is active, a new fetch starts only if hasDataSourceChanged
        // returns true, and the old job is cancelled first so that a single observer runs. With no
        // job, or with a finished one, a fetch always starts.
        if (ObservingDataSourceJob.isNotNull() && ObservingDataSourceJob?.isActive == true) {
            val hasChanged = videoRepo.hasDataSourceChanged(
                entryId = widgetId(),
                dataSource = dataSourceType(),
                shouldOrderContentByReadStatus = shouldOrderByReadStatus,
                broadcasterId = widgetId()
            )
            if (hasChanged) {
                ObservingDataSourceJob?.cancel()
                ObservingDataSourceJob = safeViewModelScopeIO {
                    fetchVideosSuspend()
                }
            }
        } else {
            ObservingDataSourceJob = safeViewModelScopeIO {
                fetchVideosSuspend()
            }
        }
    }

    fun fetchVideos() {

        // The guard tests whether the field is set, not whether the job is active. Once assigned,
        // every later call returns until onCleared resets the field to null.
        if (LoadVideosDataJob.isNotNull()) {
            return
        }

        LoadVideosDataJob = safeViewModelScopeIO {
            fetchVideosSuspend()
        }
    }

    /**
     * Each job is cancelled and then set to null, so later null and isActive checks see no job.
     */
    override fun onCleared() {
        super.onCleared()
        initJob?.cancel()
        initJob = null
        LoadVideosDataJob?.cancel()
        LoadVideosDataJob = null
        ObservingDataSourceJob?.cancel()
        ObservingDataSourceJob = null
        observeJob?.cancel()
        observeJob = null
    }

    override fun toWidgetItems(items: List<VideoModel>): ArrayList<WidgetItemModel> {
        // Capacity is sized to the input count because each video yields exactly one item.
        val list = ArrayList<WidgetItemModel>(items.size)
        // Videos are never live. An empty input gives an empty list.
        for (it in items) {
            list.add(
                WidgetItemModel(
                    id = it.id,
                    title = it.title,
                    thumbnails = it.thumbnails,
                    isRead = it.isRead,
                    isLive = false,
                    duration = it.duration,
                    extraInfo = emptyMap(),
                    streamStatus = null,
                    eventTime = null,
                    retrievedLanguages = null
                )
            )
        }
        return list
    }

    suspend fun fetchVideosSuspend() {

        isInitialEmit = false
        beforeRefresh()
        val res =
            videoRepo.getVideos(
                dataSource = dataSourceType(),
                entryId = widgetId(),
                broadcasterId = widgetId(),
                shouldOrderContentByReadStatus = shouldOrderByReadStatus,
            )

        // On success the list is handed to the prefetcher with no extra images; this method does
        // not post the list to dataState.
        if (res is RemoteResponseSuccess) {
            // The cast is unchecked because of erasure, so a list of another element type would
            // fail only when its elements are used, not at this line.
            @Suppress("UNCHECKED_CAST")
            val data = res.value as List<VideoModel>
            PrefetchFacade.prefetchPlayables(
                playables = data.toPlayableItems(),
                additionalImagesToPrefetch = { null }
            )
        }

        // Every RemoteErrorBase becomes the same generic failure message, and the original error
        // detail is not forwarded. A result that is neither success nor error changes no state.
        if (res is RemoteErrorBase) {
            val error = BlazeResult.Error(
                message = "Failed to load videos"
            )
            dataState.postValue(BaseWidgetViewModel.LoadState.Failure(error))
        }

    }
}
