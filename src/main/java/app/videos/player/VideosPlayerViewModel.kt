/*
 * Drives a video player screen. It waits for a PlayerConfig from setup, builds the playables list
 * with ad configs and placeholder slots, and reacts to page selection, play/pause, mute, like,
 * share, seek and CTA timing. It does this by preparing media and posting analytics events through
 * the base moments view model. setup must be called first: loadInitialState suspends until it
 * runs, and most methods return early while uiState is null. setPlayables fills playables with
 * every item and contentList with the visible ones; onPageSelected then prefetches, loads ads into
 * placeholder slots and calls playItem, which ends tracking of one item and starts tracking of the
 * next. Overlay changes travel as OverlayAction values that EventHandlerCoroutine runs on the IO
 * scope.
 */
package app.videos.player

import android.content.Intent
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ads.AdCache
import app.ads.strategy.DefaultAdsStrategy
import app.config.SdkConfigHolder
import app.content.mapping.ActionTarget
import app.content.mapping.AppForegroundTrigger
import app.content.mapping.PlayerPermission
import app.content.mapping.ExitTrigger
import app.content.mapping.BlazeExternalContentToShow
import app.content.mapping.InitialPlayTrigger
import app.content.mapping.Playable
import app.content.mapping.LayerContent.AdContent
import app.content.mapping.LayerContent.MomentContent
import app.content.mapping.LayerContent.PlaceholderContent
import app.content.mapping.LayerContent.StoryPageContent
import app.content.mapping.LayerContent.VideoContent
import app.content.mapping.PlayerPermissionAllowed
import app.content.mapping.ProgressionState
import app.content.mapping.VideosStartTrigger
import app.content.mapping.WidgetType
import app.content.mapping.SkipTrigger
import app.content.mapping.createContentFromBaseLayer
import app.content.mapping.PlaceholderLoadLambda
import app.errors.BlazeError
import app.event.BaseMomentsViewModel
import app.event.BaseMomentsViewModel.PreviewState
import app.event.PlayableState
import app.event.OtherStateEvent
import app.event.PlayerStateEvent
import app.event.PlayerStateEvent.PlayerStateChanged
import app.event.RefreshEvent
import app.models.distinctMedia
import app.models.hasText
import app.parcel.enums.PlayerBroadcastEventType
import app.playback.PlaybackState
import app.ratio.AdSlotPosition
import app.ratio.FallbackRatioComparator
import app.ratio.PlayableAdSlot
import app.ratio.PreferredRatioComparator
import app.share.buildShareUrl
import app.view.dispatchOnMain
import app.view.indexOfOrNull
import app.util.pageRange
import app.viewmodel.safeViewModelScopeIO
import com.ixsafen.blazesdk.ads.models.ui.BlazeContentExtraInfo
import com.ixsafen.blazesdk.ads.models.ui.BlazeVideosAdsConfigType
import com.ixsafen.blazesdk.analytics.enums.EventActionName
import com.ixsafen.blazesdk.analytics.enums.SeekDirection
import com.ixsafen.blazesdk.analytics.enums.SeekType
import com.ixsafen.blazesdk.analytics.models.AnalyticsPlayerViewingTransitionState
import com.ixsafen.blazesdk.app_configurations.models.ads.FixedAdsConfig
import com.ixsafen.blazesdk.database.BlazeDatabase
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.extentions.blazeDeepCopy
import com.ixsafen.blazesdk.features.videos.models.local.VideoViewed
import com.ixsafen.blazesdk.features.videos.models.ui.VideoModel
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.style.players.videos.BlazeVideosPlayerCtaStyle
import kotlinx.coroutines.Job
import models.PlayerConfig
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import app.videos.playback.InternalVideosPlaybackConfiguration
import app.videos.playback.PlayerState
import app.videos.playback.PlayerState.FullscreenVideoState
import app.videos.playback.PlayerState.InlineVideoState
import app.videos.playback.PlayerState.InteractiveVideoState
import app.videos.playback.VideosOverlayVisibilityState
import overlay.isViewingModeTransition
import app.videos.playback.getPlayerStyle
import app.videos.playback.runByExpandState
import app.videos.playback.runByInlineMode
import app.videos.playback.selectByInteractivity
import app.videos.playback.toPlayableItems
import playback.internal.BroadcastRegistry
import playback.internal.RecordStoreProvider
import videos.VideoRepository
import kotlin.time.Duration.Companion.seconds

class VideosPlayerViewModel : BaseMomentsViewModel() {
    /**
     * Start and end triggers for analytics. They are built in loadInitialState, so this is null
     * until the config arrives, and every write to it goes through a safe call.
     */
    var progression: ProgressionState? = null
    /**
     * Kind and direction of the last seek, set by onDoubleTapSeek or onSeekEnd just before
     * trackVideoSeek runs.
     */
    var seekType: SeekType? = null
    var seekDirection: SeekDirection? = null
    /**
     * Despite the names, these two hold the wall-clock time of a pending first tap in each
     * direction, or 0 when none is pending; seekByDoubleTapJob compares the next tap against them.
     */
    var fastForwardPosition = 0L
    var rewindPosition = 0L

    /**
     * Last position seen by updatePlaybackProgress, used to tell a jump of 5 seconds or more from
     * ordinary playback.
     */
    var lastPosition: Long = 0L

    /**
     * Last mode passed to setViewingMode, null before the first call; a transition event is posted
     * only when a new mode differs from it.
     */
    var viewingMode: AnalyticsPlayerViewingTransitionState.PlayerViewingMode? = null

    /**
     * Null until loadInitialState reads the config; while it is null, setPlayables, overlay
     * actions and exit broadcasts do nothing.
     */
    var uiState: PlayerState? = null
    internal var playlistConfig: InternalVideosPlaybackConfiguration? = null
    /**
     * Written only through setCtaState, which ignores the call unless the current video has a CTA
     * with text.
     */
    var ctaState: CtaState? = null
        private set

    /**
     * Holds a coroutine that only waits seekDelayMs after a first tap; the next tap, onSeekStart
     * and onCleared cancel it.
     */
    var seekJob: Job? = null

    /**
     * Cancelled on every play/pause change, on each double tap and in onCleared.
     */
    var pauseJob: Job? = null

    /**
     * Becomes true once loadInitialState has applied the config.
     */
    var isInitialized = false
    /**
     * Sent as the broadcaster id extra of the exit broadcast; may be null.
     */
    var broadcasterId: String? = null

    /**
     * Also serves as the record store provider, and keeps last viewed positions and the cached
     * lists marked as watched.
     */
    val videoCache = VideoRepository

    /**
     * Index in contentList of the playing item, -1 until playItem finds an item there;
     * setPlayables starts assigning ad configs from this index.
     */
    var currentIndex = -1

    /**
     * Every mapped item, hidden placeholders included, with order equal to its index;
     * prefetchFollowingItems and buildExtraInfo index into this list, not into contentList.
     */
    var playables: List<Playable> = emptyList()

    val defaultDelayMs = 10_000L

    val shortDelayMs = 10_000L

    /**
     * SDK default until the config supplies its own level; onPageSelected asks it how many
     * following items to prefetch.
     */
    var cachingLevel: BlazeCachingLevel = BlazeSDK.getCachingLevel()

    /**
     * scheduleCtaDismiss updates this flow to hide the CTA and to show replay once the last item
     * has finished.
     */
    internal val overlayStateFlow = MutableStateFlow(VideosOverlayVisibilityState(true, true, true, false))

    /**
     * The same flow instance as overlayStateFlow under a second name, not a read-only view of it.
     */
    internal val overlayState = overlayStateFlow

    /**
     * Two taps closer together than this many milliseconds count as a double tap and run the seek.
     */
    val seekThresholdMs = 300L

    /**
     * How long seekJob waits after a first tap before it completes.
     */
    val seekDelayMs = 2000L

    /** The settings the player view hands over; the first load waits for them. */
    private val playerConfig = MutableStateFlow<PlayerConfig?>(null)

    /** Who referred the viewer to the player, for analytics. */
    @get:JvmName("getAnalyticsReferringId")
    var referringId: String? = null

    /** The visible playables: [playables] without the placeholders hidden until loaded. */
    var contentList: List<Playable> = emptyList()

    /** The ads strategy in force (placement and ads loaded ahead). */
    val adsStrategyState = MutableStateFlow<Any>(DefaultAdsStrategy())

    /** Where the last seek started and where it went. */
    var seekStartPosition: Long? = null
    var seekTargetPosition: Long? = null

    /** A resume asked for while the player could not play yet; the next resume consumes it. */
    var resumeRequested = false

    /** Set when the UI must refresh its page after a resume or share. */
    var uiRefreshFlag = false

    /** The first video's start was already tracked by a previous player of the same content. */
    var pendingFlag = false

    /** Whether the video played when the share sheet opened, to resume it after. */
    var wasResumed = false

    /** The link to share, while the share sheet is asked for. */
    val shareUrl = MutableLiveData<String?>()

    /** The current video's length in milliseconds, 0 while unknown. */
    private fun duration(): Long = playbackProgress.value.second

    /**
     * The first load starts at construction but suspends until setup supplies a config, so the
     * view model can exist before the view has its settings.
     */
    init {
        safeViewModelScopeIO {
            loadInitialState()
        }
    }

    /** The preview image shows until the current video plays. */
    val previewStateFlow = playableState.map {
        // For each state exactly one of the player and the preview is visible.
        PreviewState(isPlayerVisible = it is PlayableState.ReadyToPlay, isPreviewVisible = it !is PlayableState.ReadyToPlay)
    }

    /** Each page the viewer selects, so the view stops the pages around it. */
    val pageChanges = MutableSharedFlow<Int>(extraBufferCapacity = 1)

    /** The key the video cache keeps this player's list under: its entry. */
    fun sourceKey(): String = sourceId

    /**
     * Publishing a config releases the suspended loadInitialState; it reads only the first
     * non-null value, so later calls do not load again.
     */
    internal fun setup(config: PlayerConfig) {
        playerConfig.value = config
    }

    private suspend fun loadInitialState() {
        // Suspends until setup has stored a non-null config; only that first config is ever
        // applied.
        val config = playerConfig.filterNotNull().first()
        uiState = config.playerState
        playlistConfig = config.playbackConfiguration
        cachingLevel = config.cachingLevel
        // The start trigger follows the widget type. For example, a NOTIFICATION widget starts
        // with PUSH_NOTIFICATION, and an UNKNOWN or missing type is treated as a deeplink.
        progression = ProgressionState(
            startTrigger = when (config.widgetType) {
                WidgetType.STANDARD_WIDGET -> VideosStartTrigger.WIDGET_FEED
                WidgetType.AUTO_PLAY_WIDGET -> VideosStartTrigger.AUTO_PLAY
                WidgetType.EPG_ENTRYPOINT_WIDGET -> VideosStartTrigger.ENTRY_POINT
                WidgetType.NOTIFICATION -> VideosStartTrigger.PUSH_NOTIFICATION
                WidgetType.WIDGET_UI_RENDERER -> VideosStartTrigger.INLINE_BUTTON
                WidgetType.UNKNOWN, null -> VideosStartTrigger.DEEPLINK
            },
            defaultOrientation = null,
        )
        isInitialized = true
        widgetType = config.widgetType
        referringId = config.analyticsId
        // A missing video id becomes the empty string, which sourceKey then returns as the cache
        // key.
        sourceId = config.videoId.orEmpty()
        analyticsSource = config.source
        // The ads config is loaded with the raw video id, which may be null, and with order 0.
        loadVideoAdsConfig(config.videoId, sessionId.value, config.adsConfig, 0)
    }

    /**
     * Furthest playable index reached; ads loaded for slots before it are cached instead of inserted.
     */
    var furthestIndex: Int = -1

    /**
     * Ended-playback state changes stop here and never reach the base handler; every other event
     * is passed on unchanged.
     */
    override fun onPlayerStateEvent(reason: PlayerStateEvent) {
        when (reason) {
            is PlayerStateChanged -> {
                if (reason.state == PlaybackState.STATE_ENDED) return
            }

            is RefreshEvent,
            is OtherStateEvent,
                -> {
                // no-op
            }
        }
        super.onPlayerStateEvent(reason)
    }

    override fun onOverlayVisibilityChanged(visible: Boolean) {
        // Hiding needs no action; only becoming visible posts RefreshOverlay, so the overlay hides
        // again later while the video plays.
        if (!visible) {
            return
        }
        postOverlayEvent(OverlayAction.RefreshOverlay)
    }

    override fun onInteraction(interaction: BlazeExternalContentToShow) {
        interactionState.value = interaction
    }

    /**
     * Prefetches the following playables and plays the one at [position].
     */
    fun onPageSelected(position: Int, resumeFlag: Boolean = false) {
        // Emitted before anything that can fail, so neighbours are stopped even when playback
        // below throws; tryEmit never suspends and drops the value when its one-slot buffer is
        // full.
        pageChanges.tryEmit(position)
        try {
            // A failure while prefetching media is reported here, so ad prefetching and playback
            // of the selected page still go ahead.
            try {
                // Example: a prefetch count of 2 at position 3 gives lastIndex 5, so items 4 and 5
                // are prefetched; getOrNull skips indices past the end of contentList.
                val lastIndex = cachingLevel.getNumOfVideosToPrefetchWhenPlaying() + position
                for (index in position + 1..lastIndex) {
                    contentList.getOrNull(index)?.let { prefetchPlayable(it, null) }
                }
            } catch (e: Throwable) {
                BlazeSDK.getGlobalThrowableCatcher().invoke(e, null)
            }
            prefetchFollowingItems(position)
            // A position outside contentList plays nothing.
            val playable = contentList.getOrNull(position) ?: return
            // resumeFlag is passed as updateUi, so a resume only prepares media again without
            // ending or starting tracking.
            playItem(playable, resumeFlag)
        } catch (e: Throwable) {
            BlazeSDK.getGlobalThrowableCatcher().invoke(e, null)
        }
    }

    private fun wrapList(list: List<VideoModel>): List<Playable> =
        list.toPlayableItems()

    /**
     * Keeps only the first video, so this list has at most one item; setPlayables picks it or
     * wrapList by interactivity.
     */
    private fun wrapFirstOnly(list: List<VideoModel>): List<Playable> =
        list.take(1).toPlayableItems()

    fun applyAds(items: List<Playable>, order: Int): List<Playable> {
        // Items are changed only with a config, in FullscreenVideoState and with
        // isMultiAspectRatio.
        val config = playlistConfig ?: return items
        var result = items
        when (uiState) {
            null,
            is InlineVideoState,
            is InteractiveVideoState,
                -> {
                // no-op
            }

            is FullscreenVideoState -> {
                result =
                    if (config.isMultiAspectRatio) {
                        // Every item in one call gets a slot built from the same order, so all of
                        // them share one slot position.
                        items.map { item ->
                            val playableAdSlot =
                                PlayableAdSlot(
                                    AdSlotPosition(order)
                                )
                            when (item.content) {
                                is PlaceholderContent,
                                is AdContent,
                                    -> item

                                is StoryPageContent,
                                is MomentContent,
                                is VideoContent,
                                    -> {
                                    val position = playableAdSlot.position
                                    var newSource: Playable.LayerSource? = null
                                    val video = (item.content as? VideoContent)?.video
                                    if (video != null) {
                                        val posterRatios = video.poster.renditions.distinctMedia()
                                        val streamRatios = video.streams.distinctMedia()
                                        // aspect ratios offered by both the poster and the stream
                                        val commonRatios =
                                            if (posterRatios.isNotEmpty() && streamRatios.isNotEmpty()) {
                                                // Example: poster ratios A and B with stream ratio A
                                                // give [A]; no shared ratio, or an empty side,
                                                // yields null and the item keeps its source.
                                                posterRatios.filter { ratio ->
                                                    streamRatios.any { it == ratio }
                                                }.ifEmpty { null }
                                            } else {
                                                null
                                            }
                                        if (commonRatios != null) {
                                            // Slot position 1 takes the first ratio under
                                            // FallbackRatioComparator and position 2 the last
                                            // under PreferredRatioComparator; ratios without a
                                            // ratio value are dropped first, and any other
                                            // position changes nothing.
                                            val targetRatio = when (position.value) {
                                                1 -> commonRatios
                                                    .filter { it.ratio != null }
                                                    .sortedWith(FallbackRatioComparator())
                                                    .firstOrNull()

                                                2 -> commonRatios
                                                    .filter { it.ratio != null }
                                                    .sortedWith(PreferredRatioComparator())
                                                    .lastOrNull()

                                                else -> null
                                            }
                                            if (targetRatio != null) {
                                                // Only a rendition source carries dimensions; any
                                                // other source counts as having no ratio, so it
                                                // always differs from the target.
                                                val currentRatio = when (val source = item.source) {
                                                    is Playable.LayerSource.RenditionSource -> source.dimensions
                                                    else -> null
                                                }
                                                if (currentRatio != targetRatio) {
                                                    val posterRendition = video.poster.renditions
                                                        .firstOrNull { it.aspectRatio == targetRatio }
                                                    val streamRendition = video.streams
                                                        .firstOrNull { it.aspectRatio == targetRatio }
                                                    // The switch needs a URL on both a poster and a
                                                    // stream rendition of the target ratio, but only the
                                                    // stream rendition goes into the new source.
                                                    if (posterRendition?.url != null && streamRendition?.url != null) {
                                                        newSource = createContentFromBaseLayer(
                                                            video.baseLayer,
                                                            streamRendition,
                                                            null
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (newSource != null) {
                                        // copy keeps the other fields, and the input list itself
                                        // is not modified.
                                        item.copy(source = newSource)
                                    } else {
                                        item
                                    }
                                }
                            }
                        }
                    } else {
                        items
                    }
            }
        }
        return result
    }

    fun onPlayPauseChanged(shouldPlay: Boolean) {
        // Posted before the try block, so the overlay shows on every tap.
        postOverlayEvent(
            OverlayAction.ShowOverlay(true)
        )
        pauseJob?.cancel()
        try {
            // Analytics are sent only for VideoContent; other contents still play or pause.
            if (shouldPlay) {
                val content = currentPlayable()?.content
                if (content is VideoContent) {
                    val extraProps = createVideosPlayerProps(content)
                    postVideoEvent(EventActionName.PLAYBACK_PLAY, extraProps)
                }
            } else {
                val content = currentPlayable()?.content
                if (content is VideoContent) {
                    val extraProps = createVideosPlayerProps(content)
                    postVideoEvent(EventActionName.PLAYBACK_PAUSE, extraProps)
                }
            }
            // onPlaybackPaused runs for play and for pause alike, before the paused flag is set.
            onPlaybackPaused()
            setPaused(!shouldPlay)
        } catch (e: Throwable) {
            BlazeSDK.getGlobalThrowableCatcher().invoke(e, null)
        }
    }

    fun onAudioToggled(muted: Boolean) {
        try {
            // setAudioEnabled takes the inverse of muted; the AUDIO event is logged only when
            // muted differs from isMuted as read after setAudioEnabled has run.
            setAudioEnabled(!muted)
            if (muted != isMuted.value) {
                val content = currentPlayable()?.content
                if (content is VideoContent) {
                    val extraProps = createVideosPlayerProps(content)
                    postVideoEvent(EventActionName.AUDIO, extraProps)
                }
            }
        } catch (e: Throwable) {
            BlazeSDK.getGlobalThrowableCatcher().invoke(e, null)
        }
    }

    fun onLikeToggle(video: VideoModel) {
        try {
            postOverlayEvent(OverlayAction.ShowOverlay(shouldLogAction = true))
            // The like change runs in VideoLoadCoroutine on the IO scope; the event below is
            // chosen from video.isLiked as read right after that launch, LIKE when true and UNLIKE
            // otherwise.
            safeViewModelScopeIO {
                VideoLoadCoroutine(this@VideosPlayerViewModel, video).invoke()
            }
            if (video.isLiked) {
                val content = currentPlayable()?.content
                if (content is VideoContent) {
                    val extraProps = createVideosPlayerProps(content)
                    postVideoEvent(EventActionName.LIKE, extraProps)
                }
                return
            }
            val content = currentPlayable()?.content
            if (content is VideoContent) {
                val extraProps = createVideosPlayerProps(content)
                postVideoEvent(EventActionName.UNLIKE, extraProps)
            }
        } catch (e: Throwable) {
            BlazeSDK.getGlobalThrowableCatcher().invoke(e, null)
        }
    }

    /**
     * Every branch asks the UI to refresh. A resume requested earlier takes priority: it is
     * consumed and playback is unpaused. Otherwise forceCollapse grants PlayerPermissionAllowed as
     * not user-initiated, so onPermissionChanged posts no forced-play event for it.
     */
    private fun resumePlayback(forceCollapse: Boolean) {
        if (resumeRequested) {
            uiRefreshFlag = true
            resumeRequested = false
            setPaused(false)
        } else if (forceCollapse) {
            uiRefreshFlag = true
            onPermissionChanged(PlayerPermissionAllowed, false)
        } else {
            uiRefreshFlag = true
        }
    }

    private fun sendPlayerBroadcast(type: BlazePlayerType) {
        val broadcasterId = broadcasterId
        val application = BlazeSDK.getApplication()
        if (application != null) {
            try {
                // A local broadcast telling receivers that this player type left fullscreen,
                // tagged with broadcasterId.
                val intent = Intent("player_broadcast")
                intent.putExtra("on_trigger_key_broadcaster_id", broadcasterId)
                intent.putExtra("player_type", type as Parcelable)
                intent.putExtra(
                    "player_broadcast_event_type",
                    PlayerBroadcastEventType.PLAYER_EXITED_FULLSCREEN as Parcelable
                )
                LocalBroadcastManager.getInstance(application).sendBroadcast(intent)
                // The intent is recorded in BroadcastRegistry only after sendBroadcast returned
                // without throwing.
                BroadcastRegistry.sentIntents.add(intent)
            } catch (e: Throwable) {
                BlazeSDK.getGlobalThrowableCatcher().invoke(e, null)
            }
        } else {
            // Without an application nothing is sent; BlazeError.MissingApplication goes to the
            // global catcher instead.
            BlazeSDK.getGlobalThrowableCatcher().invoke(BlazeError.MissingApplication, null)
        }
    }

    override fun trackInitialPlayback() {
        val content = currentPlayable()?.content
        if (content is VideoContent) {
            val extraProps = createVideosPlayerProps(content)
            postVideoEvent(EventActionName.PLAYBACK_INITIAL_START, extraProps)
        }
    }

    fun setViewingMode(
        targetViewing: AnalyticsPlayerViewingTransitionState.PlayerViewingMode,
        isInForeground: Boolean,
    ) {
        val previousViewing = viewingMode

        // Background calls and repeated modes still store the mode below, so a later foreground
        // call with that same mode posts nothing.
        if (isInForeground && previousViewing != targetViewing) {
            val content = currentPlayable()?.content
            if (content is VideoContent) {
                val extraProps = createVideosPlayerProps(
                    content,
                    viewingMode = targetViewing,
                )
                postVideoEvent(EventActionName.VIEWING_MODE_TRANSITION, extraProps)
            }
        }
        viewingMode = targetViewing
    }

    fun onPlayerExit(exitTrigger: ExitTrigger) {
        var trigger = exitTrigger
        // The end trigger is recorded only when uiState is set; in a viewing-mode transition the
        // given trigger is replaced by ViewingModeTransition.
        uiState?.let { state ->
            if (state.isViewingModeTransition()) {
                trigger = ExitTrigger.ViewingModeTransition
            }
            progression?.endProgressionTrigger = trigger
        }
        val state = uiState
        if (state != null && state.isViewingModeTransition()) {
            val currentId = currentPlayable()?.id
            // Outside InlineVideoState the target is the current id itself, so a transition there
            // returns without ending tracking; in inline state tracking ends only when the current
            // item is not the first visible one.
            val targetId =
                if (uiState is InlineVideoState) {
                    contentList.getOrNull(0)?.id
                } else {
                    currentId
                }
            if (currentId == null || targetId == null || currentId == targetId) {
                return
            }
        }
        // Exits that are not viewing-mode transitions always end tracking.
        trackVideoEnd()
    }

    fun isCtaEligible(): Boolean {
        // Missing content, a non-video item, a missing video or a missing CTA all give false.
        return (currentPlayable()?.content as? VideoContent)?.video?.cta?.let { ctaModel ->
            ctaModel.hasText
        } ?: false
    }

    fun setCtaState(state: CtaState) {
        if (isCtaEligible()) {
            ctaState = state
        }
    }

    fun postOverlayEvent(action: OverlayAction) {
        // Only the first branch of selectByInteractivity launches the action; in the other case,
        // and while uiState is null, overlay events are dropped.
        uiState?.selectByInteractivity(
            { launchOverlayAction(action) },
            { }
        )
    }

    override fun onPermissionChanged(permission: PlayerPermission, isUserInitiated: Boolean) {
        // Only user-initiated changes to a different permission are logged: allowed gives
        // FORCED_PLAYBACK_PLAY and ActionTarget gives FORCED_PLAYBACK_PAUSE; the comparison reads
        // permissionState before the base handler updates it.
        if (isUserInitiated && permissionState.value != permission) {
            when (permission) {
                PlayerPermissionAllowed -> {
                    val content = currentPlayable()?.content
                    if (content is VideoContent) {
                        val extraProps = createVideosPlayerProps(content)
                        postVideoEvent(EventActionName.FORCED_PLAYBACK_PLAY, extraProps)
                    }
                }

                ActionTarget -> {
                    val content = currentPlayable()?.content
                    if (content is VideoContent) {
                        val extraProps = createVideosPlayerProps(content)
                        postVideoEvent(EventActionName.FORCED_PLAYBACK_PAUSE, extraProps)
                    }
                }
            }
        }
        super.onPermissionChanged(permission, isUserInitiated)
    }

    /**
     * Commands passed through launchOverlayAction to EventHandlerCoroutine.
     */
    sealed class OverlayAction {
        data class ShowOverlay(
            val shouldLogAction: Boolean
        ) : OverlayAction()

        /**
         * onSeekStart sends this with false and true: the CTA is hidden and the seekbar stays.
         */
        data class ForceHideOverlay(
            val shouldShowCta: Boolean,
            val shouldShowSeekbar: Boolean,
        ) : OverlayAction()

        /** The overlay was shown: it hides again after a delay while the video plays. */
        object RefreshOverlay : OverlayAction()
    }

    fun updateFurthestIndex(index: Int) {
        // Only grows; a smaller index never lowers it, so prefetchAd keeps caching ads for any
        // slot behind the farthest point reached.
        if (index > furthestIndex) {
            furthestIndex = index
        }
    }

    /**
     * Called when a playable item is selected. Prepares media, logs analytics,
     * and optionally updates UI state.
     */
    fun playItem(
        playable: Playable,
        updateUi: Boolean,
    ) {
        try {
            // Selecting the same item again, or a UI update, only prepares media again: no index
            // change, tracking or CTA reset.
            if (playable == currentPlayable() || updateUi) {
                basePrepareMediaFor(playable)
                return
            }
            // Nothing has played yet, which decides both the start position and whether the start
            // is tracked.
            val isInitial = currentPlayable() == null
            val foundIndex = contentList.indexOfOrNull(playable)
            // An item not found in contentList leaves currentIndex as it was.
            if (foundIndex != null) {
                currentIndex = foundIndex.toInt()
            }
            // Tracking of the current item ends here, and a Previous or Left end trigger turns the
            // next start trigger into SkipTrigger.
            if (currentPlayable() != null) {
                trackVideoEnd()
                val progression = progression
                val endTrigger = progression?.endProgressionTrigger
                if (
                    (endTrigger == ExitTrigger.Previous ||
                            endTrigger == ExitTrigger.Left) &&
                    progression != null
                ) {
                    progression.startProgressionTrigger = SkipTrigger
                }
            }

            // The progress snapshot goes to updatePlaybackProgress with isPlaying false, so a
            // position short of the end is saved only when it differs from lastPosition by 5
            // seconds or more.
            currentPlayable()?.let { current ->
                @Suppress("UNCHECKED_CAST")
                val progress = playbackProgress.value
                safeViewModelScopeIO {
                    updatePlaybackProgress(current, progress, false)
                }
            }
            // The CTA state is reset before the new media is prepared.
            setCtaState(CtaState.CTA_DISMISSED)
            val videoContent = playable.content as? VideoContent

            val video = videoContent?.video

            val initialFrameMs = video?.startPositionRatio

            // The start ratio is a share of the video's duration (seconds).
            basePrepareMediaFor(
                playable = playable,
                startPositionMs = if (isInitial && uiState is InlineVideoState) 0L
                else ((initialFrameMs ?: 0.0) * (video?.duration ?: 0.0) * 1000).toLong(),
            )

            val info = playbackInfo
            // When nothing has played yet and playbackInfo names the same content, the start was
            // already tracked, so pendingFlag is set instead; different content starts with
            // InitialPlayTrigger. Without playbackInfo, or when switching items, the start is
            // always tracked.
            val shouldTrackStart =
                if (isInitial && info != null) {
                    val sameContent = playable.id == info.contentId()
                    if (!sameContent) {
                        progression?.startProgressionTrigger = InitialPlayTrigger
                    }
                    !sameContent
                } else {
                    true
                }

            if (shouldTrackStart) {
                trackVideoStart(true)
            } else {
                pendingFlag = true
            }
            // The CTA timer gets the playable current at launch and compares it again after its
            // delay.
            safeViewModelScopeIO {
                scheduleCtaDismiss(currentPlayable())
            }
        } catch (e: Throwable) {
            BlazeSDK.getGlobalThrowableCatcher().invoke(e, null)
        }
    }

    fun prefetchFollowingItems(position: Int) {
        // Ads are looked up for the following prefetchAdsCount items plus the current one.
        val lookahead = (adsStrategyState.value as DefaultAdsStrategy).prefetchAdsCount
        val current = contentList.getOrNull(position) ?: return
        // The position refers to contentList, but the search runs over playables by id, because
        // hidden placeholders exist only there; an id not found prefetches nothing.
        val index = playables.indexOfFirst { it.id == current.id }
        if (index >= 0) {
            pageRange(playables, index, lookahead + 1)
                .forEach { next ->
                    prefetchAd(next)
                }
        }
    }

    fun prefetchAd(playable: Playable) {
        // Only placeholders load anything; every other playable returns here.
        val placeholder =
            (playable.content as? PlaceholderContent)?.placeholder ?: return
        val extraInfo =
            buildExtraInfo(playable.order + 1)

        /**
         * Inserts the loaded ad after the placeholder, or only caches it when that
         * position has already been passed.
         */
        fun insertLoadedAd(loaded: Playable?) {
            if (loaded == null) {
                return
            }
            // The loaded ad's media is prefetched before the ad is placed.
            prefetchPlayable(loaded, null)

            val mutable = contentList.toMutableList()

            // The ad goes before the first visible item with a higher order. Example: visible
            // orders [0, 1, 3, 4] and a placeholder of order 2 give index 2; with no later order
            // it is appended.
            val foundIndex = mutable.indexOfFirst {
                it.order > playable.order
            }
            val index = if (foundIndex >= 0) foundIndex else mutable.size

            // Inserting at or before the furthest index reached would shift items the viewer has
            // already passed, so the ad is put into AdCache instead and the list stays as it is.
            if (furthestIndex >= index) {
                val ad = (loaded.content as? AdContent)?.ad
                if (ad != null) {
                    AdCache.cache[123456] = ad
                }
                return
            }
            mutable.add(index, loaded)

            // contentList is replaced by the new list rather than changed in place, and the flow
            // gets the same list.
            contentList = mutable
            if (mutable.isNotEmpty()) {
                playablesFlow.value = mutable
            }
        }

        val completion: (Playable?) -> Unit = { insertLoadedAd(it) }
        // The placeholder load starts on the main thread; its completion runs insertLoadedAd,
        // where a null result inserts nothing.
        BlazeSDK.dispatchOnMain {
            PlaceholderLoadLambda(placeholder, extraInfo, completion)()
        }
    }

    private fun launchOverlayAction(action: OverlayAction): Job =
        safeViewModelScopeIO {
            EventHandlerCoroutine(this@VideosPlayerViewModel, action).invoke()
        }

    fun buildExtraInfo(order: Int?): BlazeContentExtraInfo {
        // The strategy value is cast to DefaultAdsStrategy; setPlayables sets this adsConfig from
        // the placement it finds.
        val strategy = (adsStrategyState.value as DefaultAdsStrategy).adsConfig
        var extraParams: Map<String, String>? = null
        when (strategy) {
            is FixedAdsConfig -> {
                // With FixedAdsConfig a missing order gives a default info; otherwise the params
                // come from the video at that index of playables, and a non-video item gives null.
                if (order == null) {
                    return BlazeContentExtraInfo()
                }
                extraParams = (playables.getOrNull(order)?.content as? VideoContent)?.video?.extraInfo
            }

            null -> {
                // no-op
            }
        }
        // The same map fills the second and fourth arguments; with no config both are null.
        return BlazeContentExtraInfo(null, extraParams, null, extraParams)
    }

    /**
     * Maps [items] to playables, applies ad placement from the ads configuration
     * and publishes the visible list.
     */
    fun setPlayables(
        items: List<VideoModel>,
        strategyType: BlazeVideosAdsConfigType,
        order: Int,
    ) {
        // Nothing is mapped or published while uiState is null.
        val state = uiState ?: return
        var mapped: List<Playable> = applyAds(
            state.selectByInteractivity({ wrapList(items) }, { wrapFirstOnly(items) }),
            order
        )
        val strategyState = adsStrategyState.value
        var adIndex = currentIndex
        // the result is not used here
        uiState?.getPlayerStyle()?.buttons?.exit?.isVisibleForAds
        val adsStrategy = strategyState as DefaultAdsStrategy
        // Without a placement for strategyType, no ad configs are assigned and only the orders
        // below are set.
        val placement = DefaultAdsStrategy.findPlacement(
            strategyType,
            SdkConfigHolder.config?.adsConfiguration?.placements
        )
        if (placement != null) {
            val config = placement.config
            // The strategy object is changed in place, so buildExtraInfo and
            // prefetchFollowingItems see this config from now on.
            adsStrategy.adsConfig = config
            val fixedConfig = when (config) {
                is FixedAdsConfig -> config
            }
            var interval = fixedConfig.interval
            val mutableItems = mapped.toMutableList()
            val contentPlacements = mapped.firstOrNull()?.parentAdInfo?.adsConfiguration?.placements
            // A fixed FIXED_PERCENTAGES placement from the first item's parent ad info overrides
            // the SDK interval.
            if (contentPlacements != null) {
                val contentConfig = DefaultAdsStrategy.findPlacement(
                    BlazeVideosAdsConfigType.FIXED_PERCENTAGES,
                    contentPlacements
                )?.config
                if (contentConfig is FixedAdsConfig) {
                    interval = contentConfig.interval
                }
            }
            // Example: currentIndex 2, interval 3 and 9 items give indices 2, 5 and 8; from -1 the
            // first step hits no item and then 2, 5, 8 follow. An interval of 0 or less would
            // never advance, so nothing is assigned.
            if (interval > 0) {
                while (adIndex < mutableItems.size) {
                    val item = mutableItems.getOrNull(adIndex)
                    val adInfo = item?.adInfo ?: item?.parentAdInfo
                    val adConfig = DefaultAdsStrategy.toAdConfig(adInfo)
                    if (adConfig != null && item != null) {
                        // Each item gets its own deep copy, so items never share one config
                        // object.
                        item.adConfig = adConfig.blazeDeepCopy()
                    }
                    if (item != null) {
                        mutableItems[adIndex] = item
                    }
                    adIndex += interval
                }
            }
            mapped = mutableItems
        }
        this.playables = mapped
        // The order is the index in the full list with hidden placeholders, so the orders in
        // contentList can have gaps, which prefetchAd relies on.
        val ordered = mapped.mapIndexed { index, item ->
            item.copy().also {
                it.order = index
            }
        }
        this.playables = ordered

        val results = ArrayList<Playable>()
        for (item in ordered) {
            // placeholders that stay hidden until loaded are left out
            val isHiddenPlaceholder =
                (item.content as? PlaceholderContent)?.placeholder?.shouldHideUntilLoaded == true
            if (!isHiddenPlaceholder) {
                results += item
            }
        }
        contentList = results
        // An empty result still replaces contentList but leaves the flow on its previous list.
        if (results.isNotEmpty()) {
            playablesFlow.value = results
        }
    }

    fun onShareClick() {
        postOverlayEvent(OverlayAction.ShowOverlay(shouldLogAction = true))
        try {
            val content = currentPlayable()?.content
            if (content is VideoContent) {
                val extraProps = createVideosPlayerProps(content)
                postVideoEvent(EventActionName.SHARE_CLICK, extraProps)
            }
            currentPlayable()?.let { currentPage ->
                val url = buildShareUrl(currentPage)
                // A blank URL posts nothing, so no share is asked for.
                if (!url.isBlank()) {
                    // Records whether the video was playing, so restoreOverlay can resume it; a
                    // missing videoManager counts as not playing.
                    wasResumed = videoManager?.isPlaying() ?: false
                    shareUrl.postValue(url)
                }
            }
        } catch (e: Throwable) {
            BlazeSDK.getGlobalThrowableCatcher().invoke(e, null)
        }
    }

    fun onShareHandled() {
        // Clearing the value ends the request to show the share sheet.
        shareUrl.postValue(null)
    }

    fun onDoubleTapSeek(
        seekDirection: SeekDirection,
        seekBy: Long,
        action: (Long) -> Unit
    ) {
        seekType = SeekType.DOUBLE_TAP
        this.seekDirection = seekDirection
        seekStartPosition = getPositionMillis()
        // Examples: from 58,000 ms forward by 10,000 with a 60,000 ms duration gives 60,000; an
        // unknown duration of 0 leaves the target unclamped; backward from 4,000 by 10,000 gives
        // 0.
        seekTargetPosition = when (seekDirection) {
            SeekDirection.FORWARD -> {
                (getPositionMillis() + seekBy).let { target ->
                    if (duration() > 0L) {
                        target.coerceAtMost(duration())
                    } else {
                        target
                    }
                }
            }

            SeekDirection.BACKWARD -> {
                (getPositionMillis() - seekBy).coerceAtLeast(0L)
            }
        }
        // The seek itself is done by the caller's action; only the analytics target is clamped
        // here.
        action(seekBy)
        trackVideoSeek()
    }

    fun onSeekStart(seekFrom: Long) {
        seekJob?.cancel()
        // The CTA hides and the seekbar stays while scrubbing.
        postOverlayEvent(OverlayAction.ForceHideOverlay(false, true))
        seekStartPosition = seekFrom
    }

    /** The scrub ended at [seekTo]: the player seeks there. */
    fun onSeekEnd(seekTo: Long) {
        seekTargetPosition = seekTo
        videoManager?.seekTo(seekTo)
        postOverlayEvent(OverlayAction.ShowOverlay(shouldLogAction = false))
        seekType = SeekType.SEEK_BAR
        val start = seekStartPosition
        val target = seekTargetPosition
        val delta = if (start != null && target != null) target - start else null
        // Example: a start of 30,000 and seekTo of 12,000 give -18,000, so BACKWARD; a delta of 0
        // also counts as BACKWARD, and no start position gives no direction.
        seekDirection = when {
            delta == null -> null
            delta > 0L -> SeekDirection.FORWARD
            else -> SeekDirection.BACKWARD
        }
        trackVideoSeek()
    }

    internal suspend fun scheduleCtaDismiss(
        pendingCta: Playable?,
    ) {
        // An item without an eligible CTA goes straight to the dismissed state, with no timer.
        if (!isCtaEligible()) {
            setCtaState(CtaState.CTA_DISMISSED)
            return
        }
        val style = uiState?.getPlayerStyle() ?: return
        val cta = style.cta ?: return
        // A missing or AlwaysVisible setting keeps the CTA shown and ends here;
        // VisibleAfterOverlayHidden marks it scheduled and waits the configured number of seconds.
        when (val visibility = cta.visibility) {
            null,
            BlazeVideosPlayerCtaStyle.BlazeCTAVisibility.AlwaysVisible,
                -> {
                return
            }

            is BlazeVideosPlayerCtaStyle.BlazeCTAVisibility.VisibleAfterOverlayHidden -> {
                setCtaState(CtaState.CTA_SCHEDULED_TO_DISMISS)
                delay(visibility.seconds.seconds)
            }
        }
        // CTA_DISMISSED is logged only if the same playable is still current after the wait; the
        // overlay below is updated either way.
        if (pendingCta == currentPlayable()) {
            val content = currentPlayable()?.content
            if (content is VideoContent) {
                val extraProps = createVideosPlayerProps(content)
                postVideoEvent(EventActionName.CTA_DISMISSED, extraProps)
            }
        }
        // Hides the CTA and shows replay only when isPlaybackFinished holds.
        overlayStateFlow.update {
            setCtaState(CtaState.CTA_DISMISSED)
            it.copy(
                shouldShowCta = false,
                shouldShowReplay = isPlaybackFinished(),
            )
        }
    }

    override fun onPlayerStopped() {
        // Starts a new tracking session with AppForegroundTrigger; the false argument differs from
        // the true that playItem passes.
        progression?.startProgressionTrigger = AppForegroundTrigger
        trackVideoStart(false)
    }

    override fun onAppMovedToBackground() {
        // Ends tracking with the AppForeground exit trigger when the app goes to the background.
        progression?.endProgressionTrigger = ExitTrigger.AppForeground
        trackVideoEnd()
    }

    fun isPlaybackFinished(): Boolean {
        return if (currentPlayable() != null) {
            // Example: the last visible item, a duration of 60,000 ms and a position of 60,000
            // give true; an unknown duration of 0 always gives false.
            contentList.lastOrNull() == currentPlayable() && duration() > 0L && getPositionMillis() >= duration()
        } else false
    }

    fun restoreOverlay() {
        // The flag is consumed before use, so a second call does not resume again.
        val wasResumed = this.wasResumed
        this.wasResumed = false

        // One branch resumes, forcing a collapse when the video played before sharing; the other
        // only asks the UI to refresh.
        uiState?.runByExpandState(
            { resumePlayback(wasResumed) },
            { uiRefreshFlag = true }
        )

        postOverlayEvent(OverlayAction.ShowOverlay(shouldLogAction = true))
    }

    fun broadcastPlayerExit(type: BlazePlayerType) {
        // Only the middle branch of runByInlineMode sends the exit broadcast.
        uiState?.runByInlineMode(
            { },
            { sendPlayerBroadcast(type) },
            { }
        )
    }

    override fun getRecordStoreProvider(): RecordStoreProvider {
        return videoCache
    }

    override fun onCleared() {
        super.onCleared()
        seekJob?.cancel()
        seekJob = null
        pauseJob?.cancel()
        pauseJob = null
        // This source's cached stream is cleared only when playback had started and the video is
        // not playing now.
        if (isStopped() && isPlaybackStarted) {
            videoCache.clearStream(currentStreamId())
        }
        if (videoManager != null) {
            // Unregisters this player from BroadcastRegistry only when a video manager exists.
            BroadcastRegistry.unregister(playerId, BlazePlayerType.VIDEOS, playerKey)
        }
        broadcastPlayerExit(BlazePlayerType.VIDEOS)
    }

    /**
     * A missing videoManager counts as stopped.
     */
    private fun isStopped(): Boolean = videoManager?.isPlaying() != true

    /** The key this player's video list is kept under. */
    private fun currentStreamId(): String = sourceKey()

    fun rewindSeek() {
        // Each direction resets the other's pending tap, so a backward tap followed by a forward
        // tap never counts as a double tap.
        seekByDoubleTapJob(
            triggerTime = System.currentTimeMillis(),
            seekPosition = rewindPosition,
            saveSeekPosition = { rewindPosition = it },
            resetAnotherPosition = { fastForwardPosition = 0L },
            action = DoubleTapBackwardAction(this)
        )
    }

    fun fastForwardSeek() {
        seekByDoubleTapJob(
            triggerTime = System.currentTimeMillis(),
            seekPosition = fastForwardPosition,
            saveSeekPosition = { fastForwardPosition = it },
            resetAnotherPosition = { rewindPosition = 0L },
            action = DoubleTapForwardAction(this)
        )
    }

    fun seekByDoubleTapJob(
        triggerTime: Long,
        seekPosition: Long,
        saveSeekPosition: (Long) -> Unit,
        resetAnotherPosition: () -> Unit,
        action: () -> Unit,
    ) {
        pauseJob?.cancel()
        seekJob?.cancel()
        // Example: a first tap at 10,000 finds 0 stored, since 10,000 − 0 exceeds 300, so it
        // stores 10,000; a tap at 10,200 gives 200 ≤ 300, so the action runs and the stored time
        // goes back to 0.
        if (triggerTime - seekPosition <= seekThresholdMs) {
            action()
            saveSeekPosition(0L)
            return
        }
        saveSeekPosition(triggerTime)
        resetAnotherPosition()
        // The job only waits; the next tap or onSeekStart cancels it.
        seekJob = safeViewModelScopeIO {
            delay(seekDelayMs)
        }
    }

    internal suspend fun updatePlaybackProgress(
        playable: Playable?,
        progress: Pair<Long, Long>,
        isPlaying: Boolean,
    ) {
        // Only video content is recorded, and nothing is recorded while isBlocked is set.
        val videoContent = playable?.content as? VideoContent ?: return
        if (isBlocked) {
            return
        }

        val positionMs = progress.first
        val watchThresholdMs = progress.second
        // Example: a last position of 10,000 and a new one of 16,000 fail the 5-second window, so
        // this counts as a user seek; a new position of 12,000 does not.
        val isUserSeek =
            !(
                    lastPosition < (positionMs + 5_000) &&
                            lastPosition > (positionMs - 5_000)
                    )
        // Watched means a known length of at least 1 ms and a position at or past it; an unknown
        // length of 0 never counts as watched.
        val isWatched = (watchThresholdMs in 1..positionMs)
        lastPosition = positionMs

        if (!isWatched) {
            // Short of the end, the position is saved only on a jump or while playing.
            if (isUserSeek || isPlaying) {
                val contentId = videoContent.video.id
                videoCache.saveLastViewedMs(
                    contentId,
                    positionMs.toFloat()
                )
            }
            return
        }

        val contentId = videoContent.video.id

        try {
            // 1) Mark as watched in memory
            for (entry in videoCache.cachedVideos.entries) {
                entry.value.firstOrNull { it.id == contentId }?.isRead = true
                videoCache.invalidations.invalidate(entry.key)
            }

            // 2) Record the view in the database if it is not there yet
            val watchedCount = BlazeDatabase.instance()?.videosViewedDao?.getVideoViewIsWatched(contentId)
            // A row is inserted only when the database reports no watched entry; a missing
            // database or DAO skips this.
            if (watchedCount != null && watchedCount == 0) {
                BlazeDatabase.instance()?.videosViewedDao?.insert(
                    VideoViewed(contentId, false, 0.0f, true)
                )
            }
        } catch (e: Throwable) {
            BlazeSDK.getGlobalThrowableCatcher().invoke(e, null)
        }

        // 3) Save to position 0
        videoCache.saveLastViewedMs(contentId, 0.0f)
    }
}
