/*
 * Runs a moments player: it keeps the full item list in moments and the playable list in playlist,
 * tracks the current position, and turns user actions into analytics events. onMomentsLoaded and
 * onMoreMomentsLoaded build both lists. They convert MomentModel values into Playable items, let
 * adsManager insert ad slots, stamp each item's order with its index, and drop placeholders hidden
 * until loaded from playlist. Ad slots are filled later through requestAdsAfterIndex, requestAd
 * and onAdLoaded, which place a loaded ad into playlist by order. onMomentSelected moves
 * currentIndex, prepares media and posts start events; most public handlers route any Throwable to
 * BlazeSDK.globalThrowableCatcher.
 */
package app.moments3

import analytics.sync.AnalyticsEventHandler
import app.ads.AdCache
import app.content.errors.LoadFailure
import app.content.mapping.ActionTarget
import app.content.mapping.LayerContent
import app.content.mapping.ContentBase2
import app.content.mapping.ExitTrigger
import app.content.mapping.Playable
import app.content.mapping.OrientationState
import app.content.mapping.PlayerPermission
import app.content.mapping.PlayerPermissionAllowed
import app.content.mapping.PlayerPlaceholderModel
import app.content.mapping.AppForegroundTrigger
import app.content.mapping.loadAd
import app.content.mapping.mergedExtraInfo
import app.storage.DataStoreProvider
import app.errors.InternalErrorReporter
import app.mappers.toLayerModels
import app.event.BaseMomentsViewModel
import app.event.FirstTimeSlideState
import app.moments.SlideVisibility
import app.prefetch.DefaultPrefetchConfig
import app.prefetch.mediaResolver
import app.prefetch.toPrefetchConfig
import app.records.MomentsRecordStore
import app.share.toShareUrl
import app.utils.dispatchFailure
import app.utils.dispatchSuccess
import app.view.indexOfOrNull
import app.view.isNull
import app.extensions.safeSubList
import app.viewmodel.safeViewModelScopeIO
import playback.internal.BroadcastRegistry
import com.ixsafen.blazesdk.ads.custom_native.CustomNativeAdPlaybackController
import com.ixsafen.blazesdk.ads.models.ui.BlazeContentExtraInfo
import com.ixsafen.blazesdk.ads.models.ui.BlazeMomentsAdsConfigType
import com.ixsafen.blazesdk.analytics.enums.EventActionName
import com.ixsafen.blazesdk.analytics.enums.EventCategoryType
import com.ixsafen.blazesdk.analytics.enums.EventNavigationDirection
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsAd
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsMoments
import com.ixsafen.blazesdk.app_configurations.models.ads.MomentsAdsConfig
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.features.moments.models.ui.MomentModel
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.BaseSdkError
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.shared.results.EntryPointNoContentError
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle

internal class MomentsViewModel : BaseMomentsViewModel() {

    // Style
    var playerStyle: BlazeMomentsPlayerStyle? = null

    // Ads
    var adsConfigType: BlazeMomentsAdsConfigType? = null
    /**
     * Played or paused directly in onPermissionChanged when the current content is an ad; moment
     * content only gets an event there.
     */
    val adPlaybackController = CustomNativeAdPlaybackController()

    // Session
    var cachingLevel: BlazeCachingLevel = BlazeSDK.cachingLevel
    /**
     * Set to the MomentsRecordStore object itself; onCleared clears this view model's source from
     * the same store.
     */
    override val sessionState = MomentsRecordStore

    // Prefetch
    var isPrefetching = false

    // Tracking
    var lastMomentId: String? = null
    /**
     * onPlayerResumed sets its startTrigger, and onMomentSelected reads it for the playlist start
     * event; when it is null, neither writes nor reads happen.
     */
    var progressionTracker: OrientationState? = null
    /**
     * Reset to 0 on every selection of a different item.
     */
    var loopCount = 0

    // Audio
    @set:JvmName("setAudioFlag")
    var isAudioEnabled = false

    // Playlist
    var currentIndex = -1
    /**
     * Full list including hidden placeholders, with order equal to index; playlist omits hidden
     * placeholders, so the two lists' indices can differ and are matched by id.
     */
    var moments: List<Playable> = emptyList()

    init {
        safeViewModelScopeIO { initializeCachingStrategy() }
        safeViewModelScopeIO { initializeOnBoardingStateUpdate() }
    }

    /**
     * Only grows through updateMaxSeenIndex; -1 means nothing seen yet, and onAdLoaded compares it
     * with a playlist insert position.
     */
    var maxSeenIndex = -1

    override fun onAppMovedToBackground() {
        trackPlaylistExit(ExitTrigger.AppForeground)
    }

    /**
     * Posts to the moment or ad event stream by content type; any other content type posts
     * nothing.
     */
    override fun trackInitialPlayback() {
        val item = currentPlayable()?.content
        if (item is LayerContent.MomentContent) {
            val props = createMomentsPlayerProps(item)
            postMomentEvent(EventActionName.PLAYBACK_INITIAL_START, props)
            return
        }
        if (item is LayerContent.AdContent) {
            val props = createMomentsPlayerAdProps(item)
            postAdEvent(EventActionName.PLAYBACK_INITIAL_START, props)
        }
    }

    override fun onPlayerResumed() {
        // The trigger is marked as foreground before the start is tracked.
        progressionTracker?.let { it.startTrigger = AppForegroundTrigger }
        trackMomentStart()
    }

    override fun onPermissionChanged(permission: PlayerPermission, resetPosition: Boolean) {
        super.onPermissionChanged(permission, resetPosition)
        // Forced play or pause events fire only when resetPosition is true and the new permission
        // differs from permissionState.value, read after the base call.
        if (resetPosition && permissionState.value != permission) {
            when (permission) {
                PlayerPermissionAllowed -> {
                    when (val item = currentPlayable()?.content) {
                        is LayerContent.MomentContent -> {
                            val props = createMomentsPlayerProps(item)
                            postMomentEvent(EventActionName.FORCED_PLAYBACK_PLAY, props)
                        }
                        is LayerContent.AdContent -> {
                            adPlaybackController.play()
                            val props = createMomentsPlayerAdProps(item)
                            postAdEvent(EventActionName.AD_FORCED_PLAYBACK_PLAY, props)
                        }
                        else -> Unit
                    }
                }
                // Mirrors the allowed branch: pause events instead of play, and the ad controller
                // is paused.
                ActionTarget -> {
                    when (val item = currentPlayable()?.content) {
                        is LayerContent.MomentContent -> {
                            val props = createMomentsPlayerProps(item)
                            postMomentEvent(EventActionName.FORCED_PLAYBACK_PAUSE, props)
                        }
                        is LayerContent.AdContent -> {
                            adPlaybackController.pause()
                            val props = createMomentsPlayerAdProps(item)
                            postAdEvent(EventActionName.AD_FORCED_PLAYBACK_PAUSE, props)
                        }
                        else -> Unit
                    }
                }
            }
        }
    }

    override fun onInteraction(interaction: ContentBase2) {
        // Publishes the interaction to observers of interactionData.
        interactionData.value = interaction
    }

    override fun onCleared() {
        super.onCleared()
        // The source record is cleared only when both the onboarding state and the session are
        // active.
        if (hasActiveOnBoardingState() && isSessionActive) {
            MomentsRecordStore.clearSource(sourceId)
        }
        // Unregistration from BroadcastRegistry happens only when a videoManager exists.
        if (videoManager != null) {
            BroadcastRegistry.unregister(playerId, BlazePlayerType.MOMENTS, playerKey)
        }
    }

    /**
     * Called when a moment is liked or unliked.
     */
    fun onMomentLiked(moment: MomentModel) {
        try {
            // The like update is launched, and the LIKE or UNLIKE event below is chosen from
            // moment.isLiked, not from the update's outcome; only moment content posts an event.
            safeViewModelScopeIO {
                updateMomentLike(moment)
            }
            if (moment.isLiked) {
                val content = currentPlayable()?.content
                if (content is LayerContent.MomentContent) {
                    val props = createMomentsPlayerProps(content)
                    postMomentEvent(EventActionName.LIKE, props)
                }
            } else {
                val content = currentPlayable()?.content
                if (content is LayerContent.MomentContent) {
                    val props = createMomentsPlayerProps(content)
                    postMomentEvent(EventActionName.UNLIKE, props)
                }
            }
        } catch (t: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(t, null)
        }
    }

    /**
     * Called when the audio state changes.
     */
    fun onAudioStateChanged(isAudioEnabled: Boolean) {
        try {
            // Compared before the change, which sets audioState.
            if (isAudioEnabled != audioState.value) {
                val content = currentPlayable()?.content

                if (content is LayerContent.MomentContent) {
                    val props = createMomentsPlayerProps(content)
                    postMomentEvent(EventActionName.AUDIO, props)
                    if (content.moment.interaction != null) {
                        val interactionProps = createMomentPlayerInteractionProps(content)
                        postInteractionEvent(EventActionName.AUDIO, interactionProps)
                    }
                }
            }
            // Called on every invocation, after any event. For example, with audioState false,
            // passing true posts AUDIO and then sets it; passing true again posts nothing.
            setAudioChange(isAudioEnabled)
        } catch (t: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(t, null)
        }
    }

    /**
     * A callback fired when a share has clicked.
     */
    fun onShareClicked() {
        try {
            val content = currentPlayable()?.content
            if (content is LayerContent.MomentContent) {
                val props = createMomentsPlayerProps(content)
                postMomentEvent(EventActionName.SHARE_CLICK, props)
                if (content.moment.interaction != null) {
                    val interactionProps = createMomentPlayerInteractionProps(content)
                    postInteractionEvent(EventActionName.SHARE_CLICK, interactionProps)
                }
            }

            // The share URL is built for any current item, including ads, though analytics above
            // cover only moments; a blank URL is not posted.
            currentPlayable()?.let { item ->
                val shareUrl = item.toShareUrl()
                if (shareUrl.isNotBlank()) {
                    shareLinkData.postValue(shareUrl)
                }
            }
        } catch (t: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(t, null)
        }
    }

    /**
     * Ads are inserted relative to currentIndex, then moments is replaced by order-stamped copies.
     * For example, [A, B, P, C] with P hidden until loaded gives orders 0 to 3 and a playlist [A,
     * B, C] with orders 0, 1, 3.
     */
    fun onMomentsLoaded(newMoments: List<MomentModel>, type: BlazeMomentsAdsConfigType) {
        adsConfigType = type
        val items = newMoments.toLayerModels()
        val isExitVisibleForAds = playerStyle?.buttons?.exit?.isVisibleForAds ?: false
        moments = adsManager.insertAds(items, currentIndex, type, isExitVisibleForAds)
        val indexed = withPositions(moments)
        moments = indexed
        // hidden placeholders stay in the full list but are not played
        playlist = indexed.filterNot {
            val content = it.content
            content is LayerContent.PlaceholderContent && content.placeholder.shouldHideUntilLoaded
        }
    }

    /**
     * Moments already present by id are dropped, ads are inserted from position 0, and the new
     * items are appended before every order is re-stamped. Without a stored type, EVERY_X_MOMENTS
     * is used. Completion reports success even for empty input or a caught exception.
     */
    suspend fun onMoreMomentsLoaded(
        newMoments: List<MomentModel>,
        completion: (BlazeResult<Unit>) -> Unit,
    ) {
        if (newMoments.isNotEmpty()) {
            try {
                val unseenMoments = excludeLoadedMoments(newMoments)
                if (unseenMoments.isNotEmpty()) {
                    val items = unseenMoments.toLayerModels()
                    val isExitVisibleForAds = playerStyle?.buttons?.exit?.isVisibleForAds ?: false
                    val type = adsConfigType ?: BlazeMomentsAdsConfigType.EVERY_X_MOMENTS
                    val withAds = adsManager.insertAds(items, 0, type, isExitVisibleForAds)
                    val allItems = moments.toMutableList()
                    allItems.addAll(withAds)
                    val indexed = withPositions(allItems)
                    moments = indexed
                    playlist = indexed.filterNot {
                        val content = it.content
                        content is LayerContent.PlaceholderContent && content.placeholder.shouldHideUntilLoaded
                    }
                }
            } catch (t: Throwable) {
                BlazeSDK.globalThrowableCatcher.invoke(t, null)
            }
        }
        dispatchSuccess(completion, BlazeResult.Success(Unit))
    }

    /**
     * Wraps the failure reason in an EntryPointNoContentError tagged with sourceId, reports it,
     * then completes with that error as a failure.
     */
    suspend fun onMomentsLoadFailed(
        failure: LoadFailure,
        completion: (BlazeResult<Unit>) -> Unit,
    ) {
        val error: BaseSdkError = EntryPointNoContentError()
        error.underlyingError = failure.reason
        error.metadata = mapOf("sourceId" to sourceId)
        InternalErrorReporter.reportInternalError(error)
        dispatchFailure(completion, error.toBlazeResult())
    }

    // Copies every item and stamps it with its index in the list
    fun withPositions(items: List<Playable>): List<Playable> =
        items.mapIndexed { index, item ->
            item.copy().apply { order = index }
        }

    /**
     * Only moment content contributes ids, so ads and placeholders never filter anything;
     * duplicates within newMoments itself are kept.
     */
    fun excludeLoadedMoments(newMoments: List<MomentModel>): List<MomentModel> {
        val loadedIds = moments.mapNotNull {
            (it.content as? LayerContent.MomentContent)?.moment?.id
        }.toSet()
        return newMoments.filter { it.id !in loadedIds }
    }

    /**
     * The index refers to playlist; the same item is found in moments by id because hidden
     * placeholders exist only there. startIndex and adPrefetchCount + 1 go to safeSubList, and
     * requestAd ignores non-placeholders. An out-of-range index or an id missing from moments
     * requests nothing.
     */
    fun requestAdsAfterIndex(index: Int) {
        val adPrefetchCount = adsManager.adPrefetchCount
        val item = playlist.getOrNull(index) ?: return
        moments.indexOfFirst { it.id == item.id }
            .takeIf { it >= 0 }
            ?.let { startIndex ->
                moments.safeSubList(startIndex, adPrefetchCount + 1).forEach { requestAd(it) }
            }
    }

    /**
     * Keeps the highest index ever passed; lower values leave it unchanged.
     */
    fun updateMaxSeenIndex(index: Int) {
        maxSeenIndex = maxOf(maxSeenIndex, index)
    }

    /**
     * Non-placeholder items return at once. The event carries ad props when the current item is an
     * ad, moment props when it is a moment, and neither otherwise.
     */
    fun requestAd(item: Playable) {
        val placeholder = (item.content as? LayerContent.PlaceholderContent)?.placeholder
            ?: return

        val current = currentPlayable()?.content
        val momentProps: AnalyticsPropsMoments?
        val adProps: AnalyticsPropsAd?
        if (current is LayerContent.AdContent) {
            adProps = createMomentsPlayerAdProps(current)
            momentProps = null
        } else {
            momentProps = if (current is LayerContent.MomentContent) createMomentsPlayerProps(current) else null
            adProps = null
        }

        // post 'ad requested' event
        AnalyticsEventHandler.postEvent(
            EventActionName.AD_REQUESTED,
            EventCategoryType.AD,
            createReferringProps(),
            propsMoments = momentProps,
            propsAd = adProps,
        )

        // Passes the slot just after the placeholder. For a placeholder with order 2, position is
        // 3: the backward search starts at index 2, skips the placeholder itself and takes index
        // 1, while next is moments[3].
        val info = createContentExtraInfo(item.order + 1)

        // The callback may receive null, which onAdLoaded ignores.
        placeholder.loadAd(extraInfo = info) { loaded ->
            onAdLoaded(placeholderItem = item, adItem = loaded)
        }
    }

    fun onAdLoaded(placeholderItem: Playable, adItem: Playable?) {
        // A failed or empty load changes nothing.
        if (adItem == null) return

        val prefetchConfig = playerStyle?.toPrefetchConfig() ?: DefaultPrefetchConfig
        // Media is prefetched before the insert decision, so it happens even when the ad is cached
        // instead of inserted.
        prefetchMedia(adItem, prefetchConfig.mediaResolver().invoke(adItem))

        val items = playlist.toMutableList()
        // Inserts before the first playlist item ordered after the placeholder, or at the end.
        // With playlist orders [0, 1, 3] and placeholder order 2, insertIndex is 2.
        val insertIndex = items.indexOfFirst { it.order > placeholderItem.order }
            .takeIf { it >= 0 } ?: items.size

        // With maxSeenIndex 2 and insertIndex 2, the ad goes to AdCache; with maxSeenIndex 1, it
        // is inserted.
        if (maxSeenIndex >= insertIndex) {
            // the user already went past this slot, so the ad is kept aside instead of inserted
            val adModel = (adItem.content as? LayerContent.AdContent)?.ad
            if (adModel != null) {
                AdCache.cache[123456] = adModel
            }
        } else {
            // A new list is assigned to playlist rather than mutating the current one.
            items.add(insertIndex, adItem)
            playlist = items
        }
    }

    /**
     * Counts only moment content in moments, so ads and placeholders do not shift the result; it
     * is -1 when there is no current item or the current item is not a moment.
     */
    fun indexOfCurrentMoment(): Int =
        moments.filter { it.content is LayerContent.MomentContent }
            .indexOfFirst { it.id == currentPlayable()?.id }
            .takeIf { it >= 0 } ?: -1

    /**
     * A null position returns empty extra info only under MomentsAdsConfig; with no ads config,
     * both property maps are null.
     */
    fun createContentExtraInfo(position: Int?): BlazeContentExtraInfo {
        val previousExtraInfo: Map<String, String>?
        val nextExtraInfo: Map<String, String>?
        when (adsManager.adsConfig) {
            is MomentsAdsConfig -> {
                if (position == null) return BlazeContentExtraInfo()

                // nearest item before the position that is not a placeholder
                val previous = (position - 1 downTo 0).firstNotNullOfOrNull { index ->
                    moments[index].takeIf { item -> item.content !is LayerContent.PlaceholderContent }
                }
                // getOrNull gives null past the end of moments, so the last slot has no next info.
                val next = moments.getOrNull(position)
                previousExtraInfo = previous?.content?.mergedExtraInfo()?.stringEntries()
                nextExtraInfo = next?.content?.mergedExtraInfo()?.stringEntries()
            }
            null -> {
                previousExtraInfo = null
                nextExtraInfo = null
            }
        }

        return BlazeContentExtraInfo(
            userProperties1 = previousExtraInfo,
            userProperties2 = nextExtraInfo,
            userProperties3 = nextExtraInfo,
        )
    }

    /**
     * Pending reads the visited flag and then stores true, so later sessions count as visited
     * whether or not the slide showed. Shown turns into Skipped when visibility is null or HIDDEN,
     * and Skipped stays as it is.
     */
    suspend fun checkFirstTimeSlide() {
        val state = when (firstTimeSlideState.value) {
            FirstTimeSlideState.Pending -> {
                val visitedMomentPlayer = DataStoreProvider.retrieveJsonV3<Boolean>(MOMENTS_PLAYER_VISITED) ?: false
                DataStoreProvider.storeJsonV3(MOMENTS_PLAYER_VISITED, true)

                if (!visitedMomentPlayer && playerStyle?.firstTimeSlide?.show == true) {
                    FirstTimeSlideState.Shown
                } else {
                    FirstTimeSlideState.Skipped
                }
            }
            FirstTimeSlideState.Shown -> when (slideVisibility) {
                null -> FirstTimeSlideState.Skipped
                SlideVisibility.VISIBLE -> FirstTimeSlideState.Shown
                SlideVisibility.HIDDEN -> FirstTimeSlideState.Skipped
            }
            FirstTimeSlideState.Skipped -> FirstTimeSlideState.Skipped
        }

        firstTimeSlideState.value = state
    }

    /**
     * Prefetches the media of the moments that follow the given index, as many as the
     * caching level allows.
     */
    fun planPrefetching(index: Int) {
        try {
            // With numOfMomentsToPrefetchWhenPlaying 3 and index 5, items 6 through 8 are
            // prefetched; a count of 0 gives an empty range, and indices past the end are skipped
            // by getOrNull.
            val prefetchUntilIndex = cachingLevel.numOfMomentsToPrefetchWhenPlaying + index
            val prefetchConfig = playerStyle?.toPrefetchConfig() ?: DefaultPrefetchConfig
            val resolver = prefetchConfig.mediaResolver()

            for (adjacentIndex in (index + 1)..prefetchUntilIndex) {
                playlist.getOrNull(adjacentIndex)?.let { next ->
                    prefetchMedia(next, resolver.invoke(next))
                }
            }
        } catch (t: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(t, null)
        }
    }

    fun onMomentSelected(item: Playable, direction: EventNavigationDirection) {
        try {
            // Reselecting the current item only prepares its media again, without tracking or a
            // start position.
            if (item == currentPlayable()) {
                basePrepareMediaFor(item)
                return
            }

            // An item missing from playlist leaves currentIndex unchanged.
            val index = playlist.indexOfOrNull(item)
            if (index != null) {
                currentIndex = index
            }

            // Read after currentIndex changes; progress and exit tracking run only when
            // currentPlayable() returns an item.
            val previousItem = currentPlayable()
            if (previousItem != null) {
                currentPlayable()?.let { current ->
                    val playbackInfo = playbackProgress.value
                    // playbackProgress is captured before launching, so tracking uses the value at
                    // selection time.
                    safeViewModelScopeIO { trackMomentProgress(current, playbackInfo) }
                }
                trackMomentExit(direction)
            }

            loopCount = 0
            // Each newly selected item starts at 0 ms.
            basePrepareMediaFor(item, startPositionMs = 0L)

            // first moment of the session
            if (previousItem.isNull()) {
                // The playlist start event is posted only for moment content, with the tracker's
                // start trigger if one exists.
                val startTrigger = progressionTracker?.startTrigger
                val content = currentPlayable()?.content
                if (content is LayerContent.MomentContent) {
                    val props = createMomentsPlayerProps(content, startTrigger = startTrigger)
                    postMomentEvent(EventActionName.MOMENTS_PLAYLIST_START, props)
                }
            }

            trackMomentStart()
            // The first-time slide check runs after the start is tracked.
            safeViewModelScopeIO { checkFirstTimeSlide() }
        } catch (t: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(t, null)
        }
    }

    companion object {
        /**
         * DataStore key that checkFirstTimeSlide sets to true once the moments player has been
         * opened.
         */
        private const val MOMENTS_PLAYER_VISITED = "blaze_data_store_moment_player_visited"
    }
}
