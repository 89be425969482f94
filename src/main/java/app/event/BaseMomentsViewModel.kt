/*
 * Keeps one player's state in flows and LiveData for the views to observe. loadPlaylist creates
 * the ExoPlayer-backed engine once; basePrepareMediaFor then makes a playable current, resets
 * progress, and either runs a timer for an image page or prepares the engine for a video, whose
 * callbacks feed playbackProgress, playbackState and playableState. onPlaybackBegan marks the
 * session started and calls trackInitialPlayback only on the first page. Play and pause go through
 * onPermissionChanged, which setPaused also uses, and onCleared cancels the timer and releases the
 * engine. Subclasses override the open no-op hooks to add analytics and behavior.
 */
package app.event

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.ExoPlayer
import app.ads.insertion.AdsInsertionStateImpl
import app.ads.insertion.MomentsAdsManager
import app.content.mapping.BlazeExternalContentToShow
import app.content.mapping.ContentBase2
import app.content.mapping.MediaViewingRecord
import app.content.mapping.Playable
import app.content.mapping.PlayerPermission
import app.content.mapping.PlayerPermissionAllowed
import app.content.mapping.WidgetType
import app.content.mapping.ActionTarget
import app.hls.PrefetchFacade
import app.moments.SlideVisibility
import app.playback.PlaybackState
import app.util.isAppInForeground
import app.webview.language.LanguageModelRepository
import com.ixsafen.blazesdk.players.BlazeVideoManager
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import playback.internal.RecordStoreProvider
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * What the stories and moments players share: the current playable, the one engine
 * (BlazeVideoManager) that plays it, its progress, mute and permission state, and the events the
 * player views collect. Image pages have no engine and advance on a timer (ProgressTicker).
 */
abstract class BaseMomentsViewModel : ViewModel() {

    /** Whether the player and its preview image show for a page. */
    data class PreviewState(val isPlayerVisible: Boolean, val isPreviewVisible: Boolean)

    /** A progress holder that keeps only the values [validator] accepts. */
    class ValidatedProgress(val validator: Validator) {
        /**
         * A fun interface, so a validator can be written as a lambda, as playbackProgress does.
         */
        fun interface Validator {
            fun isValid(progress: Pair<Long, Long>): Boolean
        }

        /**
         * Starts at (0, 0), as a (position, duration) pair in ms.
         */
        private val state = MutableStateFlow(0L to 0L)
        val flow: StateFlow<Pair<Long, Long>> = state

        var value: Pair<Long, Long>
            get() = state.value
            set(progress) {
                state.value = progress
            }
    }

    /** The id of the source (widget or entry point) whose items this player shows. */
    var sourceId: String = ""

    var analyticsSource: String? = null

    /** The kind of widget that opened the player, and where it sits, for the analytics' referring block. */
    var widgetType: WidgetType? = null
    var referringSource: String? = null

    /** Identifies this player towards its delegates (BroadcastRegistry). */
    var playerId: String = UUID.randomUUID().toString()
    var playerKey: String? = null

    /**
     * Each view model instance starts with its own random id.
     */
    val sessionId = MutableStateFlow(UUID.randomUUID().toString())

    /**
     * Refers to the shared LanguageModelRepository object itself, so every player uses the same
     * one.
     */
    val languageModelRepository = LanguageModelRepository

    /** The ad insertion in force (placement, ads requested ahead). */
    val adsState = MutableStateFlow(AdsInsertionStateImpl())

    /**
     * Null until loadPlaylist succeeds; every use goes through ?., so calls made before then do
     * nothing, and only this class can assign it.
     */
    var videoManager: BlazeVideoManager? = null
        private set

    /**
     * Private, so only basePrepareMediaFor changes the current playable; null until its first
     * call.
     */
    private val currentPlayableState = MutableStateFlow<Playable?>(null)
    val playablesFlow = MutableStateFlow<List<Playable>>(emptyList())
    /**
     * Moves from Initial to ReadyToPrepareUIFor when a page is prepared, and to ReadyToPlay once
     * it begins.
     */
    val playableState = MutableStateFlow<PlayableState>(PlayableState.Initial(null))
    /**
     * No replay: a collector that arrives late misses earlier states, and past 16 buffered states
     * tryEmit drops new ones.
     */
    private val playbackStates = MutableSharedFlow<PlaybackState>(extraBufferCapacity = 16)
    val playbackState: SharedFlow<PlaybackState> = playbackStates

    /** (position, duration) in ms of the current page. */
    val playbackProgress = ValidatedProgress { (position, duration) -> position >= 0 && duration >= 0 }
    /**
     * The same StateFlow as playbackProgress.flow, exposed without the setter.
     */
    val readOnlyState: StateFlow<Pair<Long, Long>> = playbackProgress.flow

    /** Posts NEXT when an image page's time ran out while the app was in the background. */
    val nextEvent = MutableLiveData<PlayerEvent>()

    /** Whether the user may touch the player (UiInteractionEnabled / UiInteractionDisabled). */
    val eventFlow = MutableSharedFlow<ContentBase2>(extraBufferCapacity = 1)
    /**
     * tryEmit onto this flow drops events when no one collects or when more than four are waiting.
     */
    private val uiEvents = MutableSharedFlow<PlayerUiEvent>(extraBufferCapacity = 4)
    val uiEventFlow: SharedFlow<PlayerUiEvent> = uiEvents

    /**
     * Starts false, and loadPlaylist reads it to set the engine's initial volume.
     */
    val isMuted = MutableLiveData(false)
    /** Whether sound is on; the opposite of [isMuted]. */
    val audioState = MutableStateFlow(false)
    /**
     * Starts as allowed, so the first prepared video plays right away.
     */
    val permissionState = MutableLiveData<PlayerPermission>(PlayerPermissionAllowed)
    /**
     * hasActiveOnBoardingState is true only when this is Shown.
     */
    val firstTimeSlideState = MutableStateFlow<FirstTimeSlideState>(FirstTimeSlideState.Pending)
    var firstTimeSlideBehavior: FirstTimeSlideBehavior? = null

    /** Content the player was asked to show over the current page. */
    val interactionState = MutableStateFlow<BlazeExternalContentToShow?>(null)

    /** A DASH manifest refresh that waits for the network (BufferingStateCollector). */
    val refreshPending = AtomicBoolean(false)
    val refreshPendingState = MutableLiveData<Boolean>()

    var isReloading = false
    /**
     * Set once by onPlaybackBegan and never reset here, so trackInitialPlayback runs once per view
     * model.
     */
    var isPlaybackStarted = false
    var isStarted = false
    private val loading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = loading

    /**
     * Holds at most one image-page timer; basePrepareMediaFor and onCleared cancel it.
     */
    var timerJob: Job? = null

    /** Position of the current image page, in ms; the engine reports video positions. */
    var currentTime: Long = 0L

    fun currentPlayable(): Playable? = currentPlayableState.value

    /**
     * Both getters return the same value as currentPlayable(), which is null before the first
     * basePrepareMediaFor.
     */
    fun getCurrentPlayable(): Playable? = currentPlayable()

    fun getCurrentPlayableOrNull(): Playable? = currentPlayable()

    /** The widget or entry point that opened the player. */
    fun getReferringId(): String = sourceId

    /** The id a viewing record is stored under: this player's source. */
    fun getCurrentEntryId(): String = sourceId

    /**
     * Creates the engine once. [playOffline] starts it without waiting for the network, for
     * cached media.
     */
    fun loadPlaylist(isPreload: Boolean, playOffline: Boolean, content: Any?) {
        // A second call keeps the first engine and ignores its new flags.
        if (videoManager != null) return
        // Without an application no engine is created, so later prepare and play calls stay
        // no-ops.
        val application = BlazeSDK.application ?: return
        try {
            val player = ExoPlayer.Builder(application).build()
            // For example, a normal load (isPreload false) plays when ready; a preload of cached
            // media (both true) also plays; a plain preload (true, false) does not.
            player.playWhenReady = !isPreload || playOffline
            // A null isMuted counts as not muted, giving full volume.
            player.volume = if (isMuted.value == true) 0f else 1f
            videoManager = BlazeVideoManager(player, viewModelScope)
            // A playable made current before the engine existed is prepared now.
            currentPlayable()?.let { basePrepareMediaFor(it) }
            // basePrepareMediaFor just called play when permission allowed it, so a plain preload
            // is paused again right after.
            if (isPreload && !playOffline) videoManager?.pause()
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    /**
     * Makes [playable] current and starts it: videos through the engine, image pages on a timer
     * of their duration.
     */
    fun basePrepareMediaFor(playable: Playable, startPositionMs: Long = 0L) {
        // The previous image timer is cancelled first, so an old page's countdown cannot report
        // the new page as finished.
        timerJob?.cancel()
        currentPlayableState.value = playable
        currentTime = startPositionMs
        // Duration is 0 until the engine reports one, so getProgress returns 0 for a freshly
        // prepared page.
        playbackProgress.value = startPositionMs to 0L
        // isInitialPlayable is true only until the first page has begun.
        playableState.value = PlayableState.ReadyToPrepareUIFor(
            playable = playable,
            startingPositionMS = startPositionMs,
            isInitialPlayable = !isPlaybackStarted,
        )
        val image = playable.source as? Playable.LayerSource.ImageSource
        if (image != null) {
            // Pauses any previous video so it does not keep playing under the image.
            videoManager?.pause()
            // A mutable holder set to the start position, handed to ProgressTicker so an image
            // page can resume partway through.
            val elapsed = Ref.LongRef().apply { element = startPositionMs }
            // The code after run() is reached only when run() returns and the job was not
            // cancelled; a page replaced earlier never reports finished.
            timerJob = viewModelScope.launch {
                ProgressTicker(image, elapsed, this@BaseMomentsViewModel).run()
                // In the foreground the page's time running out ends it like a finished video.
                val application = BlazeSDK.application
                if (application != null && isAppInForeground(application)) {
                    playbackStates.tryEmit(PlaybackState.STATE_PLAY_FINISHED)
                }
            }
            // An image page counts as begun at once, without waiting for any load.
            onPlaybackBegan()
            return
        }
        // Does nothing without an engine, leaving playableState at ReadyToPrepareUIFor. Otherwise,
        // finishing loading marks the page begun, every state passes through the overridable
        // onPlayerStateEvent, progress updates currentTime and playbackProgress, and an error is
        // reported and emitted as ERROR_CODEC.
        videoManager?.prepare(
            playable,
            startPositionMs,
            onStateChanged = { state ->
                if (state == PlaybackState.STATE_FINISH_LOADING) onPlaybackBegan()
                onPlayerStateEvent(PlayerStateEvent.PlayerStateChanged(state))
            },
            onProgress = { position, duration ->
                currentTime = position
                playbackProgress.value = position to duration
            },
            onError = { error ->
                BlazeSDK.globalThrowableCatcher(error, null)
                playbackStates.tryEmit(PlaybackState.ERROR_CODEC)
            },
        )
        // When playback is not allowed, the video is prepared but left paused.
        if (permissionState.value == PlayerPermissionAllowed) videoManager?.play()
    }

    private fun onPlaybackBegan() {
        // Runs on every page, while the block below runs only on the first.
        currentPlayable()?.let { playableState.value = PlayableState.ReadyToPlay(it) }
        if (!isPlaybackStarted) {
            isPlaybackStarted = true
            isStarted = true
            trackInitialPlayback()
        }
    }

    /** Loads [playable]'s media ahead into the cache (PrefetchFacade); [onDone] runs after. */
    fun prefetchPlayable(playable: Playable, onDone: (() -> Unit)?) {
        try {
            PrefetchFacade.prefetchPlayables(listOf(playable), additionalImagesToPrefetch = { null })
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
        // onDone runs even when prefetching threw.
        onDone?.invoke()
    }

    /**
     * For example, false sets audioState to false and volume to 0 at once, while isMuted becomes
     * true only when the posted value is delivered on the main thread.
     */
    fun setAudioEnabled(enabled: Boolean) {
        audioState.value = enabled
        isMuted.postValue(!enabled)
        videoManager?.exoPlayer?.volume = if (enabled) 1f else 0f
    }

    fun setLoading(isLoading: Boolean) {
        loading.value = isLoading
    }

    fun setPaused(paused: Boolean) {
        // Always counts as user-initiated; paused maps to ActionTarget and resumed to allowed.
        onPermissionChanged(if (paused) ActionTarget else PlayerPermissionAllowed, true)
    }

    fun onEvent(event: PlayerUiEvent) {
        uiEvents.tryEmit(event)
    }

    /** Reloads the current video from where it stopped, with a fresh manifest. */
    fun refreshDashManifestWithToken() {
        val playable = currentPlayable() ?: return
        // Resumes from the engine's position when there is an engine, else from currentTime; for
        // example, an engine at 42000 ms reloads the page at 42000.
        basePrepareMediaFor(playable, videoManager?.exoPlayer?.currentPosition ?: currentTime)
    }

    /** Percent of the current page played, 0 to 100. */
    fun getProgress(): Int {
        val (position, duration) = playbackProgress.value
        // A duration of 0 returns 0, avoiding a division by zero before the engine reports one.
        if (duration <= 0L) return 0
        // For example, 1500 of 6000 ms gives 150000 / 6000 = 25; a position past the duration,
        // 7000 of 6000, gives 116, which is clamped to 100.
        return ((position * 100) / duration).toInt().coerceIn(0, 100)
    }

    /**
     * The engine's position wins whenever an engine exists; currentTime is used only without one.
     */
    fun getPositionMillis(): Long = videoManager?.exoPlayer?.currentPosition ?: currentTime

    /** Plays or pauses as [permission] says; the new state is posted, so subclasses compare first. */
    open fun onPermissionChanged(permission: PlayerPermission, isUserInitiated: Boolean) {
        when (permission) {
            PlayerPermissionAllowed -> videoManager?.play()
            ActionTarget -> videoManager?.pause()
        }
        // Because the value is posted, permissionState.value may still hold the old permission
        // right after this call, and a basePrepareMediaFor that follows reads that old value.
        permissionState.postValue(permission)
    }

    /** Where this player keeps its viewing records, if it keeps any. */
    open val sessionState: RecordStoreProvider? = null

    /**
     * getRecordStore and getRecordStoreProvider both end at sessionState unless a subclass
     * overrides one; with none, playbackInfo is null.
     */
    open fun getRecordStoreProvider(): RecordStoreProvider? = sessionState

    fun getRecordStore(): RecordStoreProvider? = getRecordStoreProvider()

    /** Where the user is: the current page, its index and position, with a snapshot if any. */
    fun buildRecord(thumbnail: Bitmap?): MediaViewingRecord? {
        // Null before any page is current; the position comes from getPositionMillis.
        val playable = currentPlayable() ?: return null
        return MediaViewingRecord(
            lastViewedItemId = playable.id,
            lastViewedItemIndex = playable.globalIndex,
            lastViewedItemPlayingPosition = getPositionMillis(),
            previewImageUrl = playable.picture,
            lastSnapshotOfLastViewedItemBitmap = thumbnail,
        )
    }

    fun saveRecord(thumbnail: Bitmap?) {
        // Runs in viewModelScope, so a save still in progress is cancelled when the view model is
        // cleared.
        viewModelScope.launch { SaveRecordTask(this@BaseMomentsViewModel, thumbnail).run() }
    }

    /** A report of the engine: state changes go out on [playbackState], a refresh reloads the page. */
    open fun onPlayerStateEvent(reason: PlayerStateEvent) {
        // A refresh reloads the current page at its present position; OtherStateEvent is ignored.
        when (reason) {
            is PlayerStateEvent.PlayerStateChanged -> playbackStates.tryEmit(reason.state)
            RefreshEvent -> refreshDashManifestWithToken()
            OtherStateEvent -> Unit
        }
    }

    /** The player's overlay was shown or hidden. */
    open fun onOverlayVisibilityChanged(visible: Boolean) = Unit

    /** The viewer played or paused; called before the permission changes. */
    open fun onPlaybackPaused() = Unit

    /** While set, the current item's progress is neither saved nor marked watched. */
    var isBlocked = false

    /** The viewing record kept for this player's entry, e.g. by a player of the same entry before it. */
    val playbackInfo: MediaViewingRecord?
        get() = getRecordStore()?.records?.get(getCurrentEntryId())

    /** The moments player's ad insertion and the ads it has shown. */
    val adsManager = MomentsAdsManager()
    /**
     * Starts at 0 for each view model.
     */
    var adsShownCount = 0

    /** The items the player plays, in order; setting it publishes them on [playablesFlow]. */
    var playlist: List<Playable>
        get() = playablesFlow.value
        set(value) {
            // Replacing the list does not change the current playable; that changes only through
            // basePrepareMediaFor.
            playablesFlow.value = value
        }

    /** The link the share sheet opens with. */
    val shareLinkData = MutableLiveData<String>()

    /** Whether user input on the current item is enabled or blocked (an interaction's report). */
    val interactionData = MutableStateFlow<ContentBase2?>(null)

    /** Whether the first-time slide is on screen; the player sets it when the slide shows or goes. */
    var slideVisibility: SlideVisibility? = null

    open fun onInteraction(interaction: ContentBase2) = Unit

    /** The player came back to the foreground and plays again. */
    open fun onPlayerResumed() = Unit

    /** A viewing session runs from the first item played. */
    val isSessionActive: Boolean
        get() = isPlaybackStarted

    fun hasActiveOnBoardingState(): Boolean = firstTimeSlideState.value == FirstTimeSlideState.Shown

    open fun onInteraction(interaction: BlazeExternalContentToShow) {
        // Replaces any content requested earlier.
        interactionState.value = interaction
    }

    open fun trackInitialPlayback() = Unit

    open fun onAppMovedToBackground() = Unit

    open fun onPlayerStopped() = Unit

    override fun onCleared() {
        super.onCleared()
        // The timer is cancelled before the engine is released, so no finished state is emitted
        // during teardown; the videoManager reference itself is left in place.
        timerJob?.cancel()
        videoManager?.release()
    }
}
