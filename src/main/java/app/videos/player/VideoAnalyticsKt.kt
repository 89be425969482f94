/*
 * Builds and posts analytics events for the current playable. trackVideoStart, trackVideoEnd and
 * trackVideoSeek each return early unless the current playable holds VideoContent. Each then
 * builds an AnalyticsPropsVideos through createVideosPlayerProps, with the flags its event needs.
 * postVideoEvent sends those props with referring data under the VIDEO category. trackVideoStart
 * can also broadcast an OnVideoStart player event through BroadcastRegistry.
 */
package app.videos.player

import analytics.sync.AnalyticsEventHandler
import app.content.mapping.LayerContent
import app.content.mapping.Playable
import app.content.mapping.VideosOrientation
import app.content.mapping.VideosOrientationChangeTrigger
import app.content.mapping.VideosStartTrigger
import app.content.mapping.getPlaybackStatusLabel
import app.content.mapping.toEventExitTrigger
import app.content.mapping.toEventStartTrigger
import app.ui3.ExperimentFlags
import app.videos.playback.getPlayerStyle
import app.view.indexOfOrNull
import app.view.millisToSeconds
import com.ixsafen.blazesdk.analytics.enums.AudioState
import com.ixsafen.blazesdk.analytics.enums.BlazeAnalyticsOrientation
import com.ixsafen.blazesdk.analytics.enums.BlazeVideoOrientationChangeTrigger
import com.ixsafen.blazesdk.analytics.enums.EventActionName
import com.ixsafen.blazesdk.analytics.enums.EventCategoryType
import com.ixsafen.blazesdk.analytics.enums.EventStartTrigger
import com.ixsafen.blazesdk.analytics.enums.SeekDirection
import com.ixsafen.blazesdk.analytics.enums.SeekType
import com.ixsafen.blazesdk.analytics.models.AnalyticsCtaProps
import com.ixsafen.blazesdk.analytics.models.AnalyticsPlayerViewingTransitionState
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsReferring
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsVideos
import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.delegates.models.OnVideoStartParams
import com.ixsafen.blazesdk.style.players.videos.BlazeVideosPlayerCtaStyle
import playback.internal.BroadcastRegistry
import kotlin.math.abs

/**
 * Posts VIDEO_END with the exit trigger and the id of the playable after the current one.
 */
fun VideosPlayerViewModel.trackVideoEnd() {
    val lyr = currentPlayable() ?: return
    val video = when (val c = lyr.content) {
        is LayerContent.VideoContent -> c
        else -> return
    }
    // A null index leaves next null. For the last of three playables, index 2 gives getOrNull(3),
    // which is null, so nextVideo is null.
    val currentIdx = playables.indexOfOrNull(currentPlayable())
    val next = currentIdx?.let { i ->
        playables.getOrNull(i + 1)
    }
    val props = createVideosPlayerProps(
        type = video,
        withExitTrigger = true,
        nextId = next?.id,
    )
    postVideoEvent(EventActionName.VIDEO_END, props)
}

/**
 * Every video event goes out under EventCategoryType.VIDEO, with sourceId as entryId and the
 * widget type's enum name, or null when widgetType is null.
 */
fun VideosPlayerViewModel.postVideoEvent(
    eventAction: EventActionName,
    videosProps: AnalyticsPropsVideos,
) {
    AnalyticsEventHandler.postEvent(
        eventAction = eventAction,
        eventCategoryType = EventCategoryType.VIDEO,
        propsReferring = AnalyticsPropsReferring(
            entryId = sourceId,
            widgetType = widgetType?.name,
            referringId = referringId,
        ),
        propsVideos = videosProps,
    )
}

/**
 * VIDEO_START is posted whatever shouldDispatchStart is. The flag controls only the OnVideoStart
 * broadcast, which is keyed by playerId and playerKey.
 */
fun VideosPlayerViewModel.trackVideoStart(shouldDispatchStart: Boolean) {
    val lyr = currentPlayable() ?: return
    val video = when (val vc = lyr.content) {
        is LayerContent.VideoContent -> vc
        else -> return
    }
    val props = createVideosPlayerProps(
        type = video,
        isVideoStart = true,
    )
    postVideoEvent(EventActionName.VIDEO_START, props)
    if (shouldDispatchStart) {
        // currentPlayable() is read again here, and nothing is dispatched if it or its id is null
        // at this point.
        currentPlayable()?.id?.let { id ->
            BroadcastRegistry.dispatchEvent(
                playerId = this.playerId,
                playerType = BlazePlayerType.VIDEOS,
                event = BlazePlayerEvent.OnVideoStart(
                    OnVideoStartParams(id),
                ),
                instanceId = playerKey,
            )
        }
    }
}

/**
 * Reports the last seek from the view model's seekType, seekStartPosition, seekTargetPosition and
 * seekDirection. Each is read as it stands, so null fields pass through as null.
 */
fun VideosPlayerViewModel.trackVideoSeek() {
    val lyr = currentPlayable() ?: return
    val video = when (val c = lyr.content) {
        is LayerContent.VideoContent -> c
        else -> return
    }
    val st = seekType
    // Seek-bar seeks report the distance moved; double-tap seeks report the step for their direction.
    val jump = when (st) {
        SeekType.SEEK_BAR -> {
            val from = seekStartPosition
            val to = seekTargetPosition
            // Example: from 30000 to 12000 ms gives a jump of 18000 ms, since abs hides the
            // direction. A missing endpoint leaves jump null.
            if (from != null && to != null) abs(to - from) else null
        }
        // A null direction or any other direction value gives no jump.
        SeekType.DOUBLE_TAP -> when (seekDirection) {
            SeekDirection.FORWARD -> defaultDelayMs
            SeekDirection.BACKWARD -> shortDelayMs
            else -> null
        }
        else -> null
    }
    val props = createVideosPlayerProps(
        type = video,
        seekType = st,
        seekFrom = seekStartPosition,
        seekTo = seekTargetPosition,
        seekJump = jump,
        seekDirection = seekDirection,
    )
    postVideoEvent(EventActionName.SEEK, props)
}

/**
 * Gathers the props shared by all video events from view-model state and per-event arguments.
 * Position and seek values are converted from milliseconds to seconds, while length is
 * video.duration as given.
 */
@Suppress("LongParameterList")
internal fun VideosPlayerViewModel.createVideosPlayerProps(
    type: LayerContent.VideoContent,
    withExitTrigger: Boolean = false,
    seekType: SeekType? = null,
    seekFrom: Long? = null,
    seekTo: Long? = null,
    seekJump: Long? = null,
    seekDirection: SeekDirection? = null,
    nextId: String? = null,
    viewingMode: AnalyticsPlayerViewingTransitionState.PlayerViewingMode? = null,
    isVideoStart: Boolean = false,
): AnalyticsPropsVideos {
    val video = type.video
    val videoId = video.id
    // Both false and null in isMuted count as UNMUTE.
    val audioState = if (isMuted.value == true) {
        AudioState.MUTE
    } else {
        AudioState.UNMUTE
    }
    val duration = video.duration
    val currentTimeSec = getPositionMillis().millisToSeconds()
    // Metadata is sent only while the experiment flag is on.
    val metadata = if (ExperimentFlags.isVideoMetadataEnabled()) video.metadata else null
    // The viewingMode parameter shadows the property, so this.viewingMode is the current mode and
    // the argument is the previous mode. The three trackers here never pass it, leaving
    // previousMode null.
    val analyticsViewingTransitionState = AnalyticsPlayerViewingTransitionState(
        currentMode = this.viewingMode,
        previousMode = viewingMode,
    )
    val currentProgression = progression
    // The exit trigger is attached only when it is asked for, as trackVideoEnd does, and when a
    // progression exists.
    val exitTriggerForEvent =
        if (withExitTrigger && currentProgression != null) {
            currentProgression.endProgressionTrigger
        }
        else null
    val layer = currentPlayable()
    val playbackStatusLabel = layer?.getPlaybackStatusLabel()

    // Each VideosStartTrigger maps to one EventStartTrigger, and a missing progression or
    // startTrigger leaves startTrigger null.
    val videoStartTrigger = currentProgression?.startTrigger?.let { startTrigger ->
        when (startTrigger) {
            VideosStartTrigger.AUTO_PLAY -> EventStartTrigger.WIDGET_AUTO_PLAY
            VideosStartTrigger.WIDGET_FEED -> EventStartTrigger.WIDGET
            VideosStartTrigger.DEEPLINK -> EventStartTrigger.DEEPLINK
            VideosStartTrigger.ENTRY_POINT -> EventStartTrigger.ENTRYPOINT
            VideosStartTrigger.PUSH_NOTIFICATION ->
                EventStartTrigger.NOTIFICATION
            VideosStartTrigger.INLINE_BUTTON -> EventStartTrigger.INLINE
        }
    }
    // videoDimension is set only for rendition sources, from their dimensions' key. extraMap
    // carries extraInfo only for the start event.
    return AnalyticsPropsVideos(
        source = analyticsSource,
        videoId = videoId,
        nextVideo = nextId,
        videoTitle = video.title,
        audioStatus = audioState,
        startTrigger = videoStartTrigger,
        startTriggerInfo = currentProgression?.startProgressionTrigger?.toEventStartTrigger(),
        exitTrigger = exitTriggerForEvent?.toEventExitTrigger(),
        progress = currentTimeSec,
        length = duration,
        seekType = seekType,
        seekFrom = seekFrom?.millisToSeconds(),
        seekTo = seekTo?.millisToSeconds(),
        seekJump = seekJump?.millisToSeconds(),
        seekDirection = seekDirection,
        orientationMode =
            when (currentProgression?.currentOrientation
                ?: currentProgression?.defaultOrientation) {
                // currentOrientation wins, and defaultOrientation is used only when it is null.
                // Any other value, or neither being set, gives no orientation.
                VideosOrientation.PORTRAIT -> BlazeAnalyticsOrientation.PORTRAIT
                VideosOrientation.LANDSCAPE -> BlazeAnalyticsOrientation.LANDSCAPE
                else -> null
            },
        videoDimension = when (val src = layer?.source) {
            is Playable.LayerSource.RenditionSource ->
                src.dimensions?.key
            else -> null
        },
        orientationChangeTrigger = when (currentProgression?.orientationTrigger) {
            // Each orientation trigger maps to its analytics counterpart one-to-one, and null
            // stays null.
            VideosOrientationChangeTrigger.INITIAL_REQUEST ->
                BlazeVideoOrientationChangeTrigger.INITIAL_REQUEST
            VideosOrientationChangeTrigger.DEVICE_ROTATION ->
                BlazeVideoOrientationChangeTrigger.DEVICE_ROTATION
            VideosOrientationChangeTrigger.BUTTON ->
                BlazeVideoOrientationChangeTrigger.BUTTON
            null -> null
        },
        videoMetadata = metadata,
        cta = (uiState?.getPlayerStyle())
            ?.cta
            ?.visibility
            ?.let { ctaVisibility ->
                when (ctaVisibility) {
                    // AlwaysVisible reports no delay, while VisibleAfterOverlayHidden carries its
                    // seconds. A missing uiState, player style, CTA or visibility yields no cta
                    // props.
                    BlazeVideosPlayerCtaStyle.BlazeCTAVisibility.AlwaysVisible ->
                        AnalyticsCtaProps(
                            type = AnalyticsCtaProps.CtaConfigType.AlwaysVisible,
                            overlayHiddenDelayInSeconds = null,
                        )
                    is BlazeVideosPlayerCtaStyle.BlazeCTAVisibility.VisibleAfterOverlayHidden ->
                        AnalyticsCtaProps(
                            type = AnalyticsCtaProps.CtaConfigType.VisibleAfterOverlayHidden,
                            overlayHiddenDelayInSeconds = ctaVisibility.seconds,
                        )
                }
            },
        viewingModeState = analyticsViewingTransitionState,
        playbackStatusLabel = playbackStatusLabel,
        extraMap = if (isVideoStart) video.extraInfo else null,
    )
}
