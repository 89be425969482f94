/*
 * Drives the story player by turning loaded playlists into the ordered pages it shows, moving
 * between pages and playlists, prefetching upcoming pages, loading placeholder content and posting
 * analytics events. updatePlaylists keeps two lists: playlists holds every page with its index and
 * indexInPlaylist, while displayedPlaylists, built by setPlaylists, drops placeholders marked
 * shouldHideUntilLoaded and empty playlists and numbers every shown page with a running
 * globalIndex. navigate, switchToPlayable and prefetchPages work from currentPlaylistId over the
 * displayed lists, while the placeholder loaders walk the full list and splice loaded pages back
 * into the displayed one. Until playlists are set through selectPlayable or updatePlaylists,
 * lookups find nothing and navigation returns early. Several entry points hand any Throwable to
 * the SDK's global catcher instead of rethrowing it.
 */
package app.stories.viewer

import analytics.sync.AnalyticsEventHandler
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.MutableLiveData
import app.accessibility.announceForAccessibility
import app.accessibility.isAccessibilityEnabled
import app.ads.AdCache
import app.ads.insertion.AdsInsertionStateImpl
import app.ads.insertion.title
import app.config.SdkConfigHolder
import app.content.mapping.BlazePlaylist
import app.content.mapping.BlazeExternalContentToShow
import app.content.mapping.ExitTrigger
import app.content.mapping.LayerContent.AdContent
import app.content.mapping.LayerContent.PlaceholderContent
import app.content.mapping.LayerContent.StoryPageContent
import app.content.mapping.OrientationState
import app.content.mapping.PlayerPermission
import app.content.mapping.ActionTarget
import app.content.mapping.Playable
import app.content.mapping.PlayerPermissionAllowed
import app.content.mapping.AppForegroundTrigger
import app.content.mapping.getFirstPlayableExtraInfo
import app.content.mapping.getFirstUnreadIndex
import app.content.mapping.getCommonStoryData
import app.content.mapping.LayerContent
import app.content.mapping.PlaceholderLoadLambda
import app.errors.InternalErrorReporter
import app.event.BaseMomentsViewModel
import app.event.Direction
import app.event.FirstTimeSlideBehavior
import app.event.FirstTimeSlideState
import app.event.PlayerEvent
import app.view.dispatchOnMain
import app.extensions.safeSubList
import playback.internal.BroadcastRegistry
import app.storage.DataStoreProvider
import app.viewmodel.safeViewModelScopeIO
import com.ixsafen.blazesdk.R
import com.ixsafen.blazesdk.ads.custom_native.AdManager
import com.ixsafen.blazesdk.ads.custom_native.models.BlazeAdRequestData
import com.ixsafen.blazesdk.ads.models.ui.AdInfoType
import com.ixsafen.blazesdk.ads.models.ui.BlazeContentExtraInfo
import com.ixsafen.blazesdk.ads.models.ui.BlazeStoriesAdsConfigType
import com.ixsafen.blazesdk.analytics.enums.EventActionName
import com.ixsafen.blazesdk.analytics.enums.EventCategoryType
import com.ixsafen.blazesdk.analytics.enums.EventNavigationDirection
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsAd
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsStory
import com.ixsafen.blazesdk.app_configurations.models.ads.FixedPagesAdsPlacement
import com.ixsafen.blazesdk.app_configurations.models.ads.IntervalAdsPlacement
import com.ixsafen.blazesdk.app_configurations.models.ads.NoAdsPlacement
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.extentions.blazeDeepCopy
import com.ixsafen.blazesdk.features.stories.repos.StoriesRepositoryImpl
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.BaseSdkError
import com.ixsafen.blazesdk.shared.results.ParsingError
import com.ixsafen.blazesdk.style.players.stories.BlazeStoryPlayerStyle
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Several methods cast adsState.value to AdsInsertionStateImpl, so they rely on the base class
 * holding that type there.
 */
internal class StoryPlayerViewModel : BaseMomentsViewModel() {
    var blazePlayerOrientation: OrientationState? = null
    var blazeStoryPlayerStyle: BlazeStoryPlayerStyle? = null

    /**
     * Picks the current playlist by id from displayedPlaylists; navigation, prefetching and
     * placeholder loading all start from this lookup, and a null or unknown id makes them find
     * nothing.
     */
    var currentPlaylistId: String? = null
    /**
     * Read by getStoryEntryPointIndex; a null or unmatched id falls back to the first playlist.
     */
    var initialPlaylistId: String? = null
    internal val storiesRepository = StoriesRepositoryImpl

    /**
     * Full list after ad insertion, including placeholders hidden until loaded; the placeholder
     * loaders and buildContentExtraInfo index into this list, not the displayed one.
     */
    private var playlists: List<BlazePlaylist> = emptyList()
    /**
     * Only setPlaylists writes this, so it always matches storyPlayables and the published state
     * flows.
     */
    var displayedPlaylists: List<BlazePlaylist> = emptyList()
        private set
    /** Every displayed page in order, numbered by globalIndex (setPlaylists). */
    private var storyPlayables: List<Playable> = emptyList()
    /**
     * Starts at -1 and only grows through updateFurthestIndex; requestPlaceholderContent compares
     * it with a playlist insert position to decide whether a late ad is still shown.
     */
    var furthestIndex: Int = -1

    /** Drops the source's cached stories when a started player closes. */
    var clearOnExit: Boolean = false

    /**
     * Starts true, mirrors the repository's isGettingStories flag from init and is forced back to
     * true by startLoading.
     */
    private val loadingState = MutableStateFlow(true)
    val loadingStateReadOnly: StateFlow<Boolean> = loadingState
    private val playlistsState = MutableStateFlow<List<BlazePlaylist>>(emptyList())
    val playlistsStateReadOnly: StateFlow<List<BlazePlaylist>> = playlistsState
    /**
     * The Boolean is true only when NEXT leaves the last displayed playlist; PREV events always
     * carry false.
     */
    val navigationEvents = MutableLiveData<Pair<Boolean, PageDirection>>()
    /**
     * Its numOfPagesInEachStoryToPrefetchWhenPlaying list drives prefetchPages.
     */
    var cachingLevel: BlazeCachingLevel = BlazeSDK.cachingLevel

    internal val customNativeAdManager = AdManager()

    init {
        // Collects for the ViewModel's lifetime on the IO scope, so every repository loading
        // change overwrites loadingState, including a value set by startLoading.
        safeViewModelScopeIO {
            storiesRepository.isGettingStories.collect {
                loadingState.value = it
            }
        }
    }

    var dragState: DragState = DragState.IDLE

    /**
     * Only the first playlist of the list is treated as the one being opened; the rest are just
     * passed on to updatePlaylists.
     */
    internal fun selectPlayable(
        playlists: List<BlazePlaylist>,
        selectedPlayableId: String?,
        type: BlazeStoriesAdsConfigType,
    ) {
        try {
            val currentPlaylist = playlists.firstOrNull()
            if (currentPlaylist != null) {
                // set the playlist that is selected

                val selectedPlayable = currentPlaylist.playables.find { it.id == selectedPlayableId }

                // The requested page wins; with no match (or a null id) the first unread page is
                // used, and a failed lookup is reported and leaves the read flags untouched.
                val unreadOrSelectedPlayable =
                    selectedPlayable ?: try {
                        val firstUnreadIndex = currentPlaylist.getFirstUnreadIndex()
                        currentPlaylist.playables[firstUnreadIndex]
                    } catch (e: Throwable) {
                        BlazeSDK.globalThrowableCatcher.invoke(e, null)
                        null
                    }
                if (unreadOrSelectedPlayable != null) {
                    currentPlaylist.lastPlayingPlayable = unreadOrSelectedPlayable
                    // Pages before the chosen one are marked read and the rest unread, e.g. a
                    // lastPlayingIndex of 2 marks pages 0 and 1 read and pages 2 onward unread.
                    val lastIndex = currentPlaylist.lastPlayingIndex
                    currentPlaylist.playables.forEachIndexed { index, playable ->
                        playable.isRead = index < lastIndex
                    }
                }
                // Runs whenever a first playlist exists, even if no page could be chosen.
                updatePlaylists(playlists, type)
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    fun navigate(playableNavigation: Direction) {
        try {
            // Any pending page timer is stopped before moving, so it cannot fire on the page being
            // left.
            timerJob?.cancel()
            val currentPlaylist = getCurrentPlaylist() ?: return
            val currentPlayable = currentPlayable() ?: return
            val lastPlayingIndex = currentPlaylist.lastPlayingIndex
            when (playableNavigation) {
                Direction.NEXT -> {
                    // On the last page of a playlist, moving on is left to whoever observes
                    // navigationEvents instead of switching pages here.
                    if (lastPlayingIndex == currentPlaylist.playables.size - 1) {
                        val lastId = displayedPlaylists.indexOf(currentPlaylist) == displayedPlaylists.size - 1

                        navigationEvents.postValue(Pair(lastId, PageDirection.NEXT))
                        return
                    }
                    // globalIndex runs across all displayed playlists, so +1 inside a playlist is
                    // the next page of the flat list; getOrNull yields null past the end, which
                    // switchToPlayable ignores.
                    switchToPlayable(storyPlayables.getOrNull(currentPlayable.globalIndex + 1), EventNavigationDirection.FORWARD)
                    prefetchPages()
                }
                // PREV has three outcomes: step back a page, ask observers for the previous
                // playlist, or on the first page of the first playlist restart the current video
                // from zero.
                Direction.PREV -> {
                    if (lastPlayingIndex != 0) {
                        switchToPlayable(storyPlayables.getOrNull(currentPlayable.globalIndex - 1), EventNavigationDirection.BACKWARD)
                    } else {
                        if (displayedPlaylists.indexOf(currentPlaylist) != 0) {
                            navigationEvents.postValue(Pair(false, PageDirection.PREV))
                        } else {
                            try {
                                videoManager?.seekTo(0L)
                            } catch (e: Throwable) {
                                BlazeSDK.globalThrowableCatcher.invoke(e, null)
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    /**
     * Builds the page lists from the ad config entry for the given type: interval placement is
     * delegated to applyIntervalAds, fixed placement is done inline, and no entry or
     * NoAdsPlacement keeps the stories as they are. The insertion state also stores the placement
     * and prefetchCount that later calls read.
     */
    fun updatePlaylists(
        stories: List<BlazePlaylist>,
        type: BlazeStoriesAdsConfigType,
    ) {
        val insertionState = adsState.value as AdsInsertionStateImpl
        val previousPlaylistIndex = getStoryEntryPointIndex(stories)
        val exitButtonVisibleForAds: Boolean = blazeStoryPlayerStyle?.buttons?.exit?.isVisibleForAds ?: false

        val config = SdkConfigHolder.config?.ads?.entries
        val configEntry = AdsInsertionStateImpl.findEntry(type, config)

        val adms: List<BlazePlaylist> =
            if (configEntry != null) {
                val placement = configEntry.placement
                insertionState.placement = placement
                insertionState.prefetchCount = configEntry.prefetchCount

                when (placement) {
                    is IntervalAdsPlacement ->
                        insertionState.applyIntervalAds(
                            stories,
                            previousPlaylistIndex,
                            placement.interval,
                            exitButtonVisibleForAds,
                            configEntry.title(),
                        )
                    is FixedPagesAdsPlacement -> {
                        val defaultPageIndexes = placement.pageIndexes
                        val title = configEntry.title()
                        var adIndex = 0
                        // Each playlist gets its own pages with ads attached or inserted, while
                        // adIndex counts ads across all playlists for placeholder numbering.
                        stories.toMutableList().map { playlist ->
                            // a playlist may carry its own fixed page indexes
                            val pageIndexes =
                                playlist.adInfo?.adsConfig?.entries?.let { entries ->
                                    val playlistPlacement =
                                        AdsInsertionStateImpl.findEntry(BlazeStoriesAdsConfigType.FIXED_PAGES_INDEX, entries)?.placement
                                    if (playlistPlacement is FixedPagesAdsPlacement) playlistPlacement.pageIndexes else defaultPageIndexes
                                } ?: defaultPageIndexes

                            // Positions are deduplicated and sorted, the first unread page is left
                            // out, and for custom native or unset ad types each position is moved
                            // by the number of earlier entries to make up for placeholders already
                            // added. E.g. positions {2, 5} with first unread 0 become 2 and 6 for
                            // CUSTOM_NATIVE but stay 2 and 5 for IMA.
                            val insertIndexes =
                                pageIndexes
                                    .toSortedSet()
                                    .filter { it != playlist.getFirstUnreadIndex() }
                                    .mapIndexed { index, pageIndex ->
                                        when (playlist.adInfo?.type) {
                                            AdInfoType.IMA -> pageIndex
                                            AdInfoType.CUSTOM_NATIVE, null -> pageIndex + index
                                        }
                                    }

                            val adInfo = playlist.adInfo
                            val playables = playlist.playables.toMutableList()
                            for (pageIndex in insertIndexes) {
                                // Positions at or past the end are skipped, so an ad is never
                                // appended after the last page.
                                if (pageIndex >= playables.size) continue
                                val readyAd = AdsInsertionStateImpl.findReadyAd(adInfo)
                                // A ready ad is attached to the existing page rather than added as
                                // a page, so the list only grows when a placeholder is inserted.
                                if (readyAd != null) {
                                    playables[pageIndex].attachedAd = readyAd.blazeDeepCopy()
                                } else {
                                    val placeholder =
                                        AdsInsertionStateImpl.createPlaceholderPlayable(title, adIndex, BlazeAdRequestData(adInfo), false)
                                    playables.add(pageIndex, placeholder)
                                }
                                adIndex++
                            }
                            playlist.copy(playables = playables)
                        }
                    }
                    is NoAdsPlacement -> stories
                }
            } else {
                stories
            }

        playlists = adms

        // Each playlist and page is copied with its position in the full list; these index and
        // indexInPlaylist values stay fixed and later order loaded content that arrives out of
        // sequence.
        playlists =
            adms.mapIndexed { index, playlist ->
                playlist.copy().also {
                    it.index = index
                    it.playables =
                        it.playables.mapIndexed { playableIndex, playable ->
                            playable.copy().also { copy -> copy.indexInPlaylist = playableIndex }
                        }
                }
            }

        // Placeholders marked shouldHideUntilLoaded are kept in playlists but removed from what is
        // shown, and any playlist left with no pages is dropped.
        val placeholderFiltered = playlists.map { playlist ->
            val playlistCopy = playlist.copy()
            playlistCopy.playables =
                playlistCopy.playables.filterNot { playable ->
                    val content = playable.content
                    content is PlaceholderContent && content.placeholder.shouldHideUntilLoaded
                }
            playlistCopy
        }

        setPlaylists(placeholderFiltered.filter { it.playables.isNotEmpty() })
    }

    /**
     * The single place that rebuilds the displayed state; every change to displayedPlaylists must
     * go through it so globalIndex and storyPlayables stay in step.
     */
    private fun setPlaylists(playlists: List<BlazePlaylist>) {
        this.displayedPlaylists = playlists

        val allPlayables =
            try {
                var globalIndex = 0
                // globalIndex is written onto the page objects themselves and runs on across
                // playlists, e.g. playlists of 3 and 2 pages give 0 to 2 and then 3 to 4.
                playlists.flatMap { playlist ->
                    playlist.playables.map { playable ->
                        playable.also { it.globalIndex = globalIndex++ }
                    }
                }
            } catch (e: Throwable) {
                BlazeSDK.globalThrowableCatcher.invoke(e, null)
                emptyList()
            }

        storyPlayables = allPlayables
        // An empty result leaves the previous pages in playablesFlow, while playlistsState is
        // always updated.
        if (allPlayables.isNotEmpty()) {
            playablesFlow.value = allPlayables
        }
        playlistsState.value = playlists
    }

    /**
     * Analytics fire only when the value really changes and the current page is a story page, with
     * the interaction event only for pages that belong to a playlist; setAudioEnabled runs in
     * every case.
     */
    fun updateAudio(value: Boolean) {
        if (value != audioState.value) {
            val currentPlayable = currentPlayable()

            when (val content = currentPlayable?.content) {
                is StoryPageContent -> {
                    val props = createStoryPlayerProps(content)
                    postStoryEvent(EventActionName.AUDIO, props)
                    if (content.page.playlist != null) {
                        postInteractionEvent(
                            EventActionName.AUDIO,
                            createStoryPlayerInteractionProps(content),
                        )
                    }
                }
                else -> {}
            }
        }
        setAudioEnabled(value)
    }

    internal fun getCurrentPlaylist(): BlazePlaylist? = displayedPlaylists.find { it.id == currentPlaylistId }

    /** Index of the current story among the displayed ones; -1 before one is chosen. */
    val selectedStoryIndex: Int
        get() = getCurrentPlaylistIndex() ?: -1

    /**
     * Gives null rather than -1 when nothing matches, so callers can bail out with the elvis
     * operator.
     */
    private fun getCurrentPlaylistIndex(): Int? = displayedPlaylists.indexOfFirst { it.id == currentPlaylistId }.takeIf { it >= 0 }

    /**
     * Entry k of the caching list is the page count to prefetch in the playlist k places after the
     * current one. The current playlist starts after its last playing page; later ones start at
     * their own lastPlayingIndex. E.g. [3, 1] while on page 2 prefetches pages 3 to 5 here and one
     * page of the next playlist.
     */
    fun prefetchPages() {
        try {
            cachingLevel.numOfPagesInEachStoryToPrefetchWhenPlaying.forEachIndexed { storyOffset, pagesCount ->
                val currentIndex = getCurrentPlaylistIndex() ?: return
                val playlist = displayedPlaylists.getOrNull(currentIndex + storyOffset) ?: return
                var pageIndex = playlist.lastPlayingIndex
                if (storyOffset == 0) {
                    pageIndex++
                }
                val endIndex = pagesCount + pageIndex
                while (pageIndex < endIndex) {
                    // getOrNull lets the range run past the last page without failing.
                    val playable = playlist.playables.getOrNull(pageIndex)
                    if (playable != null) {
                        prefetchPlayable(playable, null)
                    }
                    pageIndex++
                }
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    /**
     * Marks a reload in progress and resets playback so the next start is treated as a new one;
     * loadingState is set directly because the repository collector only reacts to later changes.
     */
    fun startLoading() {
        isReloading = true
        isPlaybackStarted = false
        setLoading(true)
        loadingState.value = true
    }

    fun loadPlaceholdersInCurrentPlaylist() {
        // Works on the full list so hidden placeholders are requested too, starting from the
        // position of the current page, which is looked up by id.
        val playlist = playlists.find { it.id == currentPlaylistId } ?: return
        val playables = playlist.playables
        val prefetchCount = (adsState.value as AdsInsertionStateImpl).prefetchCount
        val currentIndex = playables.indexOfFirst { it.id == currentPlayable()?.id }
        // Returns when the current page is not in the full playlist, e.g. when nothing is playing.
        if (currentIndex < 0) return
        for (playable in playables.safeSubList(currentIndex, prefetchCount + 1)) {
            // Re-read on every iteration; a missing displayed playlist stops the loop instead of
            // requesting content against a stale one.
            val currentPlaylist = getCurrentPlaylist() ?: return
            requestPlaceholderContent(playable, currentPlaylist)
        }
    }

    fun loadUpcomingPlaceholderPlaylists() {
        val prefetchCount = (adsState.value as AdsInsertionStateImpl).prefetchCount
        val currentIndex = playlists.indexOfFirst { it.id == currentPlaylistId }.takeIf { it >= 0 } ?: return
        // Starts at the current playlist and reads the window from the prefetchCount the insertion
        // state got from the ad config.
        for (playlist in playlists.safeSubList(currentIndex, prefetchCount + 1)) {
            // only playlists made of placeholders are requested as a whole
            if (playlist.playables.all { it.content is LayerContent.PlaceholderContent }) {
                for (playable in playlist.playables) {
                    requestPlaceholderContent(playable, playlist)
                }
            }
        }
    }

    /**
     * Posts the initial start as a story event or an ad event depending on the current content;
     * other content sends nothing.
     */
    override fun trackInitialPlayback() {
        when (val content = currentPlayable()?.content) {
            is StoryPageContent ->
                postStoryEvent(
                    EventActionName.PLAYBACK_INITIAL_START,
                    createStoryPlayerProps(content),
                )
            is AdContent ->
                postAdEvent(
                    EventActionName.PLAYBACK_INITIAL_START,
                    createStoryPlayerAdProps(content),
                )
            else -> {}
        }
    }

    override fun onAppMovedToBackground() {
        trackStoryExit(ExitTrigger.AppForeground)
    }

    override fun onPlayerStopped() {
        // Marks the next start as coming from the foreground before the page view is recorded.
        blazePlayerOrientation?.startTrigger = AppForegroundTrigger
        trackPageView()
    }

    override fun onCleared() {
        super.onCleared()
        // The repository's stories for this source are cleared only when playback had started and
        // clearOnExit is set.
        if (isStarted && clearOnExit) {
            StoriesRepositoryImpl.clear(sourceId)
        }
        // Unregistering is tied to a video manager having been set.
        if (videoManager != null) BroadcastRegistry.unregister(playerId, BlazePlayerType.STORIES, playerKey)
    }

    /**
     * Looks the entry playlist up in the given list, which updatePlaylists uses to pass stories
     * before they are displayed.
     */
    fun getStoryEntryPointIndex(playlists: List<BlazePlaylist> = displayedPlaylists): Int =
        playlists.indexOfFirst { it.id == initialPlaylistId }.takeIf { it >= 0 } ?: 0

    /**
     * Forward search includes from, backward search starts at from - 1; a playlist counts when at
     * least one of its pages is not an ad. Returns null when none is found in that direction.
     */
    private fun findNearestNonAdPlaylist(
        from: Int,
        forward: Boolean,
    ): BlazePlaylist? {
        val indices = if (forward) from..<playlists.size else (from - 1).downTo(0)
        return indices
            .map { playlists[it] }
            .firstOrNull { playlist ->
                playlist.playables.any { it.content !is AdContent }
            }
    }

    /**
     * idx is a page position and adms a playlist position in the full list; the surrounding
     * content is chosen per placement, and a missing index gives an empty info.
     */
    fun buildContentExtraInfo(
        idx: Int?,
        adms: Int?,
    ): BlazeContentExtraInfo {
        return when ((adsState.value as AdsInsertionStateImpl).placement) {
            is FixedPagesAdsPlacement -> {
                if (idx == null) return BlazeContentExtraInfo()
                if (adms == null) return BlazeContentExtraInfo()
                val playlist = playlists.getOrNull(adms)
                // Walks back from the page before idx to the nearest page that is not an ad.
                val lastContent =
                    playlist?.let { current ->
                        (idx - 1 downTo 0).firstNotNullOfOrNull { index ->
                            current.playables[index].takeIf { it.content !is AdContent }
                        }
                    }
                val currentContent = playlist?.playables?.getOrNull(idx)
                val pageContent = playlist?.playables?.get(idx)
                val lastSource = lastContent.getCommonStoryData(currentContent)
                val playlistInfo = playlist?.getFirstPlayableExtraInfo()
                val pageSource = pageContent.getCommonStoryData(currentContent)
                BlazeContentExtraInfo(lastSource, playlistInfo, pageSource, playlistInfo, pageSource)
            }

            is IntervalAdsPlacement -> {
                if (adms == null) return BlazeContentExtraInfo()
                // For interval placement the neighbours are whole playlists, searched in both
                // directions from the one at adms.
                val before = findNearestNonAdPlaylist(adms, false)
                val after = findNearestNonAdPlaylist(adms, true)
                val beforeInfo = before?.getFirstPlayableExtraInfo()
                val afterInfo = after?.getFirstPlayableExtraInfo()
                BlazeContentExtraInfo(beforeInfo, null, afterInfo, afterInfo, null)
            }

            is NoAdsPlacement,
            null,
            -> BlazeContentExtraInfo(null, null, null, null, null)
        }
    }

    /**
     * Moves the first-time slide state one step. Pending reads the stored flag, writes it back as
     * true and shows the slide only for a first visit with the style asking for it; Shown keeps or
     * drops it by firstTimeSlideBehavior; Skipped never changes.
     */
    internal suspend fun loadFirstTimeSlideVisited() {
        val newState: FirstTimeSlideState =
            when (firstTimeSlideState.value) {
                FirstTimeSlideState.Pending -> {
                    DataStoreProvider.ensureInitialized()
                    val visited: Boolean? =
                        try {
                            val key = stringPreferencesKey("blaze_data_store_story_player_visited")
                            val json = DataStoreProvider.store()?.data?.map { it[key] }?.first()
                            // A missing key means the player was never visited.
                            if (json == null) {
                                null
                            } else {
                                DataStoreProvider.gson.fromJson(json, Boolean::class.javaObjectType)
                            }
                        } catch (e: Exception) {
                            // JSON parse failures are reported as ParsingError,
                            // and any others go to the global catcher. Either way the player is
                            // treated as not visited.
                            if (e is com.google.gson.JsonParseException) {
                                val error: BaseSdkError = ParsingError()
                                error.throwable = e
                                InternalErrorReporter.reportInternalError(error)
                            } else {
                                BlazeSDK.globalThrowableCatcher.invoke(e, null)
                            }
                            null
                        }
                    // A null from a missing key or a failed read counts as not visited.
                    val alreadyVisited = visited ?: false
                    // Saved before the decision, so any later Pending load finds the player
                    // visited.
                    DataStoreProvider.save("blaze_data_store_story_player_visited", true)
                    if (!alreadyVisited && blazeStoryPlayerStyle?.firstTimeSlide?.show == true) {
                        FirstTimeSlideState.Shown
                    } else {
                        FirstTimeSlideState.Skipped
                    }
                }
                FirstTimeSlideState.Shown ->
                    when (firstTimeSlideBehavior) {
                        FirstTimeSlideBehavior.SHOW -> FirstTimeSlideState.Shown
                        FirstTimeSlideBehavior.SKIP, null -> FirstTimeSlideState.Skipped
                    }
                FirstTimeSlideState.Skipped -> FirstTimeSlideState.Skipped
            }
        firstTimeSlideState.value = newState
    }

    override fun onPermissionChanged(
        permission: PlayerPermission,
        first: Boolean,
    ) {
        super.onPermissionChanged(permission, first)

        // Only the first change that differs from the held permission is tracked; others just go
        // to the base class.
        if (first && permissionState.value != permission) {
            when (permission) {
                PlayerPermissionAllowed -> {
                    when (val content = currentPlayable()?.content) {
                        is StoryPageContent ->
                            postStoryEvent(
                                EventActionName.FORCED_PLAYBACK_PLAY,
                                createStoryPlayerProps(content),
                            )
                        is AdContent -> {
                            // The custom native ad is resumed before the event is posted, as it is
                            // paused on ActionTarget below.
                            customNativeAdManager.resume()
                            postAdEvent(
                                EventActionName.AD_FORCED_PLAYBACK_PLAY,
                                createStoryPlayerAdProps(content),
                            )
                        }
                        else -> {}
                    }
                }

                ActionTarget -> {
                    when (val content = currentPlayable()?.content) {
                        is StoryPageContent ->
                            postStoryEvent(
                                EventActionName.FORCED_PLAYBACK_PAUSE,
                                createStoryPlayerProps(content),
                            )
                        is AdContent -> {
                            customNativeAdManager.pause()
                            postAdEvent(
                                EventActionName.AD_FORCED_PLAYBACK_PAUSE,
                                createStoryPlayerAdProps(content),
                            )
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    fun updateFurthestIndex(furthestIndex: Int) {
        // Keeps the largest index seen, e.g. 5 then 3 leaves 5.
        this.furthestIndex = maxOf(this.furthestIndex, furthestIndex)
    }

    override fun onInteraction(interaction: BlazeExternalContentToShow) {
        interactionState.value = interaction
    }

    /**
     * Content other than placeholders is ignored. For a placeholder, posts AD_REQUESTED with story
     * or ad props of whatever is playing now, then runs its loader on the main thread with the
     * surrounding content info and a completion that splices the result in.
     */
    fun requestPlaceholderContent(
        playable: Playable,
        playlist: BlazePlaylist,
    ) {
        val playlistContent = playable.content

        (playlistContent as? PlaceholderContent)?.placeholder?.let { placeholder ->
            val currentPlayable = currentPlayable()
            val currentContent = currentPlayable?.content

            val adProps: AnalyticsPropsAd?
            val props: AnalyticsPropsStory?
            if (currentContent is AdContent) {
                adProps = createStoryPlayerAdProps(currentContent)
                props = null
            } else {
                props =
                    if (currentContent is StoryPageContent) {
                        createStoryPlayerProps(currentContent)
                    } else {
                        null
                    }
                adProps = null
            }

            AnalyticsEventHandler.postEvent(
                EventActionName.AD_REQUESTED,
                EventCategoryType.AD,
                createReferringProps(),
                props,
                propsAd = adProps,
            )

            // The page after the placeholder and the playlist's fixed index from updatePlaylists
            // describe where the content will land.
            val info = buildContentExtraInfo(playable.indexInPlaylist + 1, playlist.index)
            // A null result is ignored. A loaded page replaces a displayed placeholder, is
            // inserted into a displayed playlist, or becomes a new playlist. The placeholder
            // itself comes back when its ads played outside the list (IMA, in the SDK's
            // presenter): a player still on it moves on, as after a page that ended unseen.
            val completion: (Playable?) -> Unit = { loaded ->
                if (loaded?.id == playable.id) {
                    if (currentPlayable()?.id == playable.id) nextEvent.postValue(PlayerEvent.NEXT)
                } else if (loaded != null) {
                    prefetchPlayable(loaded, null)
                    val updatedPlaylists = displayedPlaylists.toMutableList()
                    // Matched by id, so a playlist still counts as displayed after setPlaylists
                    // has rebuilt the list.
                    val playlistIndex = updatedPlaylists.indexOfFirst { it.id == playlist.id }.takeIf { it >= 0 }
                    if (playlistIndex != null) {
                        val targetPlaylist = updatedPlaylists[playlistIndex]
                        val pageIndex = targetPlaylist.playables.indexOfFirst { it.id == playable.id }.takeIf { it >= 0 }
                        if (pageIndex != null) {
                            // replace the placeholder in place
                            val currentPageIndex = getCurrentPlaylist()?.playables?.indexOf(currentPlayable())
                            val playables = targetPlaylist.playables.toMutableList()
                            playables[pageIndex] = loaded
                            targetPlaylist.playables = playables
                            setPlaylists(updatedPlaylists)
                            // The loaded page is switched to only when it replaced the page the
                            // user is on, so playback moves to it at once.
                            if (getCurrentPlaylistIndex() == playlistIndex && currentPageIndex != null && currentPageIndex == pageIndex) {
                                switchToPlayable(loaded, EventNavigationDirection.FORWARD)
                            }
                        } else {
                            // A hidden placeholder has no displayed position, so the loaded page
                            // goes before the first page whose original indexInPlaylist is higher,
                            // or at the end, e.g. original positions 0, 1, 3 place a loaded page
                            // from position 2 third.
                            val insertIndex =
                                targetPlaylist.playables.indexOfFirst { it.indexInPlaylist > playable.indexInPlaylist }.takeIf { it >= 0 }
                                    ?: targetPlaylist.playables.size
                            val playables = targetPlaylist.playables.toMutableList()
                            playables.add(insertIndex, loaded)
                            targetPlaylist.playables = playables
                            setPlaylists(updatedPlaylists)
                        }
                    } else {
                        // The playlist was not displayed, so it is inserted by its fixed index the
                        // same way, before the first displayed playlist with a higher index.
                        val insertIndex =
                            updatedPlaylists.indexOfFirst { it.index > playlist.index }.takeIf { it >= 0 }
                                ?: updatedPlaylists.size
                        // An insert position at or before furthestIndex lies where the user has
                        // already been, so the page is not inserted.
                        if (furthestIndex >= insertIndex) {
                            // the user already passed this position, keep the ad for later
                            val adModel = (loaded.content as? AdContent)?.ad
                            if (adModel != null) {
                                // The ad is kept in AdCache under a key from the playlist's
                                // adInfo, or a fixed key when adInfo is null.
                                val key = playlist.adInfo?.hashCode() ?: 123456
                                AdCache.cache[key] = adModel
                            }
                        } else {
                            updatedPlaylists.add(insertIndex, playlist.copy(playables = listOf(loaded)))
                            setPlaylists(updatedPlaylists)
                        }
                    }
                }
            }

            BlazeSDK.dispatchOnMain {
                PlaceholderLoadLambda(placeholder, info, completion)()
            }
        }
    }

    /**
     * Moves playback to the given page, tracks page exit, story start and page view, and keeps
     * read state. A null page is ignored and the current page only re-prepares its media.
     */
    fun switchToPlayable(
        playable: Playable?,
        direction: EventNavigationDirection?,
    ) {
        if (playable != null) {
            try {
                if (playable == currentPlayable()) {
                    basePrepareMediaFor(playable)
                    return
                }

                val current = currentPlayable()

                if (current != null) {
                    trackPageExit(direction)
                }

                val currentStory = (current?.content as? StoryPageContent)?.story
                val currentId = currentStory?.id
                val newStory = (playable.content as? StoryPageContent)?.story
                val newId = newStory?.id

                // With nothing playing, a story page starts a story; otherwise both pages must be
                // story pages with different story ids, so moves to or from ads never count as a
                // new story.
                val isNewStory =
                    if (current == null) {
                        newId != null
                    } else {
                        currentId != null &&
                            newId != null &&
                            currentId != newId
                    }

                basePrepareMediaFor(playable)

                // Called after basePrepareMediaFor so the placeholder window starts at the page
                // just switched to.
                loadPlaceholdersInCurrentPlaylist()

                if (isNewStory) {
                    trackStoryStart()
                }

                trackPageView()

                val playlist = getCurrentPlaylist()
                if (playlist != null) {
                    // currentPlayable() is read again after preparation, and that page becomes the
                    // playlist's last playing page and is marked read.
                    val currentPlayable = currentPlayable()
                    if (currentPlayable != null) {
                        playlist.lastPlayingPlayable = currentPlayable
                        currentPlayable.isRead = true
                        safeViewModelScopeIO {
                            currentPlayable.collectOnce(this@StoryPlayerViewModel)
                        }
                    }
                }

                // Page position is announced only within the same story.
                if (!isNewStory) {
                    val text = getAccessibilityText(playable, false)
                    if (text != null) {
                        announceForAccessibility(text)
                    }
                }
            } catch (e: Throwable) {
                BlazeSDK.globalThrowableCatcher.invoke(e, null)
            }
        }
    }

    companion object {
        @JvmStatic
        fun getAccessibilityText(
            playable: Playable,
            audio: Boolean,
        ): String? {
            val application = BlazeSDK.application
            if (application == null || !isAccessibilityEnabled(application)) return null

            val content = playable.content as? StoryPageContent ?: return null
            val story = content.story
            val page = content.page
            val totalPages = story.pages.size
            val pageNumber = page.index + 1

            return if (audio) {
                BlazeSDK.application?.getString(
                    R.string.story_audio_accessibility, story.title, pageNumber, totalPages,
                )
            } else {
                BlazeSDK.application?.getString(
                    R.string.story_accessibility, pageNumber, totalPages,
                )
            }
        }
    }
}
