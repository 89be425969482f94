package video

import app.hls.PrefetchAgent
import app.hls.PrefetchFacade
import app.remote.errors.RemoteErrorBase
import app.remote.errors.RemoteResponseSuccess
import base.BaseWidgetViewModel
import com.ixsafen.blazesdk.analytics.enums.ContentType
import com.ixsafen.blazesdk.features.videos.models.ui.VideoModel
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.style.players.videos.BlazeVideosPlayerStyle
import jl.Job
import app.videos.playback.InternalVideosPlaybackConfiguration
import overlay.toPlayableItems
import videos.VideoRepository
import viewmodel.safeViewModelScopeIO
import views.isNotNull
import widget.mapping.WidgetItemModel

internal class VideosViewModel : BaseWidgetViewModel<VideoModel>() {

    /**
     * Refers to the VideoRepository object itself, so every instance of this view model shares it.
     */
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

    override fun refreshVideos() {

        try {
            safeViewModelScopeIO {
                prepareLoading()
                fetchVideosSuspend()
            }
        } catch (t: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(t, null)
        }
    }

    override fun observeDataSource() {

        // A running observer is kept unless the repository reports a changed source. A missing or
        // finished job always gets a new observer.
        if (ObservingDataSourceJob.isNotNull() && ObservingDataSourceJob?.isActive == true) {
            val sourceIds = dataSourceId()
            val sourceType = dataSourceType()
            val tag = dataSourceFlag
            val productId = dataSourceId()

            val hasChanged = videoRepo.hasDataSourceChanged(
                listId = sourceIds,
                listType = sourceType,
                tag = tag,
                productId = productId
            )
            if (hasChanged) {
                // Cancel before replacing so that two observers never run at once.
                ObservingDataSourceJob?.cancel()
                ObservingDataSourceJob = safeViewModelScopeIO {
                    ObserveDataSourceContinuation()
                }
            }
        } else {
            ObservingDataSourceJob = safeViewModelScopeIO {
                ObserveDataSourceContinuation()
            }
        }
    }

    override fun fetchVideos() {

        // Any non-null job blocks this call, finished or not. In this class only onCleared sets it
        // back to null, so this loads once and refreshVideos is the way to reload.
        if (LoadVideosDataJob.isNotNull()) {
            return
        }

        LoadVideosDataJob = safeViewModelScopeIO {
            FetchVideosContinuation()
        }
    }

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

    override fun toUiModels(items: List<VideoModel>): ArrayList<WidgetItemModel> {
        val list = ArrayList<WidgetItemModel>(items.size)
        // Every item gets audio disabled. An empty input gives an empty list.
        for (it in items) {
            list.add(
                WidgetItemModel(
                    id = it.id,
                    mediaUrl = it.mediaUrl,
                    imageUrl = it.imageUrl,
                    title = it.title,
                    audioEnabled = false,
                    duration = it.durationInSeconds,
                    isSeen = it.isSeen,
                    gifUrl = it.gifImageUrl,
                    cta = it.cta,
                    hlsPlaylistUrl = it.hlsPlaylistUrl
                )
            )
        }
        return list
    }

    suspend fun fetchVideosSuspend() {

        isInitialEmit = false
        prepareLoading()
        val res =
            videoRepo.getVideos(
                listType = dataSourceType(),
                listId = dataSourceId(),
                slug = dataSourceId(),
                dataSourceFlag = dataSourceFlag,
            )

        // Success only starts prefetching; no success state is posted here.
        if (res is RemoteResponseSuccess) {
            val data = res.value
            PrefetchFacade().prefetchPlayables(
                items = data.toPlayableItems(),
                scope = prefetchScope(),
                selectedStoryIdProvider = { _ -> null },
                optionalPlayer = PrefetchAgent.DEFAULT_AGENT
            )
        }

        // The remote error's details are dropped in favor of a fixed message. A result of neither
        // type posts nothing.
        if (res is RemoteErrorBase) {
            val error = BlazeResult.Error(
                message = "Failed to load videos"
            )
            dataState.postValue(BaseWidgetViewModel.LoadState.Failure(error))
        }

    }
}
