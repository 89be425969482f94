/*
 * Builds analytics payloads for the moments player and posts them through AnalyticsEventHandler,
 * choosing the kind of payload by what the current playable holds. Each track function reads
 * getCurrentPlayable(): an ad gets ad props and an AD event, a moment gets moment props and a
 * MOMENT event, and any other content or no playable posts nothing. The create functions read
 * shared view model state such as isMuted, currentIndex and adsShownCount. Because
 * trackMomentStart increments adsShownCount when an ad starts, moment events built afterwards
 * report a numAdsDisplayed that already includes that ad.
 */
package app.moments3

import app.ui3.ExperimentFlags
import analytics.sync.AnalyticsEventHandler
import playback.internal.BroadcastRegistry
import com.ixsafen.blazesdk.analytics.enums.AudioState
import com.ixsafen.blazesdk.analytics.enums.ContentType
import com.ixsafen.blazesdk.analytics.enums.EventActionName
import com.ixsafen.blazesdk.analytics.enums.EventCategoryType
import com.ixsafen.blazesdk.analytics.enums.EventExitTrigger
import com.ixsafen.blazesdk.analytics.enums.EventNavigationDirection
import com.ixsafen.blazesdk.analytics.enums.EventNavigationType
import com.ixsafen.blazesdk.analytics.enums.PlaybackActionMethod
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsAd
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsInteraction
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsMoments
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsReferring
import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.delegates.models.OnMomentStartParams
import com.ixsafen.blazesdk.shared.BlazeSDK
import app.content.mapping.ExitTrigger
import app.content.mapping.LayerContent
import app.content.mapping.OrientationState
import app.content.mapping.getPlaybackStatusLabel
import app.content.mapping.toEventExitTrigger
import app.content.mapping.toEventStartTrigger
import follow.find
import app.content.mapping.followEntities
import app.view.millisToSeconds

/**
 * Posting analytics events for moments, interactions, and ads.
 */

internal fun MomentsViewModel.createMomentsPlayerAdProps(
    type: LayerContent.AdContent,
    exitTrigger: EventExitTrigger? = null,
    method: PlaybackActionMethod? = null,
    shouldTakeCurrentTime: Boolean = false,
    shouldTakeCurrentIndex: Boolean = false,
): AnalyticsPropsAd {
    // If the ad has no analyticsData, the advertiser, campaign, creative and ad server fields are
    // all null, but the payload is still built.
    val ad0 = type.ad
    val propsAd = ad0.analyticsData
    // The moment fields come from the current playable, not from the ad. While that playable is
    // the ad itself, this cast yields null, so momentId, momentTitle, mediaUrl and vastTagUrl are
    // all null.
    val propsAdMomentDesc = (getCurrentPlayable()?.content as? LayerContent.MomentContent)?.moment
    // Time and index are filled only when their flags ask for it. mediaUrl is filled only while
    // ExperimentFlags is enabled. A null isMuted value counts as unmuted.
    return AnalyticsPropsAd(
        playerId,
        null,
        null,
        momentId = propsAdMomentDesc?.id,
        momentTitle = propsAdMomentDesc?.title,
        time = if (shouldTakeCurrentTime) getPositionMillis().millisToSeconds() else null,
        advertiserName = propsAd?.advertiserName,
        contentType = ContentType.MOMENT,
        mediaUrl = if (ExperimentFlags.isEnabled()) propsAdMomentDesc?.extraProps else null,
        vastTagUrl = propsAdMomentDesc?.adInfo?.vastTagUrl,
        exitTrigger = exitTrigger,
        method = method,
        isMuted = if (isMuted.value == true) AudioState.MUTE else AudioState.UNMUTE,
        advertiserId = propsAd?.advertiserId,
        campaignId = propsAd?.campaignId,
        creativeId = propsAd?.creativeId,
        ssAdPlayer = propsAd?.adServer,
        creativeRotation = ad0.adInsertionLogicForAnalytics,
        placement = ad0.adIndex,
        momentIdx = if (shouldTakeCurrentIndex) currentIndex else null,
    )
}

/**
 * Every optional argument defaults to null or false, so each caller sets only the fields its event
 * needs. The index and custom props fields are filled only when their flags are true.
 */
internal fun MomentsViewModel.createMomentsPlayerProps(
    type: LayerContent.MomentContent,
    numOfTotalMoments: Int? = null,
    navigationType: EventNavigationType? = null,
    navigationDirection: EventNavigationDirection? = null,
    startTrigger: OrientationState.StartTrigger? = null,
    exitTrigger: ExitTrigger? = null,
    method: PlaybackActionMethod? = null,
    shouldTakeCurrentIndex: Boolean = false,
    productName: String? = null,
    shouldTakeCustomProps: Boolean = false,
): AnalyticsPropsMoments {
    val moment = type.moment
    // momentEndType takes indexOfCurrentMoment(). followedEntity is non-null only when four things
    // hold: the player style names an entity type, the playable has followEntities,
    // BlazeSDK.followEntitiesInternal is set, and find returns a match.
    return AnalyticsPropsMoments(
        playerId = playerId,
        momentId = moment.id,
        momentTitle = moment.title,
        momentEndType = indexOfCurrentMoment(),
        startTrigger = startTrigger?.toEventStartTrigger(),
        exitTrigger = exitTrigger?.toEventExitTrigger(),
        numAdsDisplayed = adsShownCount,
        numOfTotalMoments = numOfTotalMoments,
        momentIdx = if (shouldTakeCurrentIndex) currentIndex else null,
        audioState = if (isMuted.value == true) AudioState.MUTE else AudioState.UNMUTE,
        duration = moment.duration,
        mediaUrl = if (ExperimentFlags.isEnabled()) moment.extraProps else null,
        method = method,
        productName = productName,
        navigationType = navigationType,
        navigationDirection = navigationDirection,
        playbackStatus = getCurrentPlayable()?.getPlaybackStatusLabel(),
        followedEntity = playerStyle?.followEntity?.entityType?.let { entityType ->
            getCurrentPlayable()?.followEntities
                ?.takeIf { BlazeSDK.followEntitiesInternal != null }
                ?.find(entityType)
                ?.let { entity ->
                    // Key depends on the kind of followed entity
                    val key = when (entity.entityType.ordinal) {
                        // The key is chosen by the enum constant's ordinal, so it depends on
                        // declaration order. Reordering the constants changes the key. A constant
                        // at ordinal 3 or higher throws NoWhenBranchMatchedException and aborts
                        // building these props.
                        0 -> "team_id"
                        1 -> "player_id"
                        2 -> "property_id"
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // Yields a single-entry map. For example, an entity at ordinal 1 with entityId
                    // "p7" gives {"player_id" to "p7"}.
                    mapOf(key to entity.entityId)
                }
        },
        description = moment.subtitle,
        customProps = if (shouldTakeCustomProps) moment.extraInfo else null
    )
}

/**
 * Both postAdEvent and postMomentEvent attach these referring props; interaction events do not.
 */
internal fun MomentsViewModel.createReferringProps(): AnalyticsPropsReferring =
    AnalyticsPropsReferring(
        widgetType = widgetType?.name,
        widgetUid = getReferringId(),
        widgetIndex = referringSource
    )

/**
 * When the moment has no interaction, the question, answer and client data fields are null. The
 * play and pause trackers call this only when an interaction exists.
 */
internal fun MomentsViewModel.createMomentPlayerInteractionProps(
    type: LayerContent.MomentContent,
    method: PlaybackActionMethod? = null
): AnalyticsPropsInteraction {
    val moment = type.moment
    return AnalyticsPropsInteraction(
        playerId = playerId,
        contentId = moment.id,
        contentType = ContentType.MOMENT,
        titleName = moment.title,
        questionId = moment.interaction?.id,
        questionType = moment.interaction?.type,
        questionAnswer = moment.interaction?.initData,
        userAnswer = moment.interaction?.userAnswer,
        method = method,
        isMuted = if (isMuted.value == true) AudioState.MUTE else AudioState.UNMUTE,
        mediaUrl = if (ExperimentFlags.isEnabled()) moment.extraProps else null,
        clientDataUrl = moment.interaction?.clientEnrichmentUrl
    )
}

/**
 * Always sends EventCategoryType.AD, with referring props built fresh at posting time.
 */
internal fun MomentsViewModel.postAdEvent(
    eventAction: EventActionName,
    adProps: AnalyticsPropsAd,
) = AnalyticsEventHandler.postEvent(
    eventAction = eventAction,
    eventCategoryType = EventCategoryType.AD,
    propsReferring = createReferringProps(),
    propsAd = adProps,
)

/**
 * Sends EventCategoryType.INTERACTION with no referring props, unlike the ad and moment posts.
 */
internal fun MomentsViewModel.postInteractionEvent(
    eventAction: EventActionName,
    interactionProps: AnalyticsPropsInteraction,
) = AnalyticsEventHandler.postEvent(
    eventAction = eventAction,
    eventCategoryType = EventCategoryType.INTERACTION,
    propsInteraction = interactionProps,
)

/**
 * Always sends EventCategoryType.MOMENT, with referring props built fresh at posting time.
 */
internal fun MomentsViewModel.postMomentEvent(
    eventAction: EventActionName,
    momentsProps: AnalyticsPropsMoments,
) = AnalyticsEventHandler.postEvent(
    eventAction = eventAction,
    eventCategoryType = EventCategoryType.MOMENT,
    propsReferring = createReferringProps(),
    propsMoments = momentsProps,
)

/**
 * Runs when playback reaches a new playable. For a moment it also notifies player event listeners
 * after posting the analytics event.
 */
internal fun MomentsViewModel.trackMomentStart() {
    when (val playableContent = getCurrentPlayable()?.content) {
        is LayerContent.AdContent -> {
            // Every ad that starts is counted and tracked
            adsShownCount++
            adPlaybackController.onAdShown(playableContent.ad)
            // adPlaybackController is told about the shown ad before the AD_VIEW event is posted.
            postAdEvent(
                eventAction = EventActionName.AD_VIEW,
                adProps = createMomentsPlayerAdProps(playableContent),
            )
        }
        is LayerContent.MomentContent -> {
            // Ads are filtered out, so the total counts moments only. For example, a playlist of 5
            // items with 2 ads gives 3.
            val moments = playlist.filter { it.content is LayerContent.MomentContent }
            val numOfTotalMoments = moments.size
            postMomentEvent(
                eventAction = EventActionName.MOMENT_START,
                momentsProps = createMomentsPlayerProps(
                    type = playableContent,
                    numOfTotalMoments = numOfTotalMoments,
                    startTrigger = progressionTracker?.startTrigger,
                    shouldTakeCustomProps = true,
                )
            )
            // The OnMomentStart dispatch happens only when the playable has a non-null id. It
            // carries the same moment total as the analytics event, so both agree.
            getCurrentPlayable()?.id?.let { playableId ->
                BroadcastRegistry.dispatchPlayerEvent(
                    playerId,
                    BlazePlayerType.MOMENTS,
                    OnMomentStartParams(
                        playableId = playableId,
                        momentIndex = indexOfCurrentMoment(),
                        totalMoments = numOfTotalMoments,
                    ).let { BlazePlayerEvent.OnMomentStart(it) }, playerKey
                )
            }
        }
        else -> {}
    }
}

/**
 * Only the exit trigger is set on the moment props, so index, navigation and method stay null.
 */
internal fun MomentsViewModel.trackPlaylistExit(exitTrigger: ExitTrigger) {
    when (val playable = getCurrentPlayable()?.content) {
        is LayerContent.AdContent -> {
            // Don't log MOMENTS_PLAYLIST_EXIT event
        }
        is LayerContent.MomentContent -> {
            // Custom props are not requested here, so customProps is null, unlike the MOMENT_START
            // event.
            postMomentEvent(
                eventAction = EventActionName.MOMENTS_PLAYLIST_EXIT,
                momentsProps = createMomentsPlayerProps(
                    type = playable,
                    exitTrigger = exitTrigger,
                )
            )
        }
        else -> {}
    }
}

/**
 * navigationDirection is used only for moments; the ad branch ignores it.
 */
internal fun MomentsViewModel.trackMomentExit(navigationDirection: EventNavigationDirection) {
    when (val playableContent = getCurrentPlayable()?.content) {
        is LayerContent.AdContent -> {
            // Ad exits record both the playback time in seconds and currentIndex, which the other
            // ad events leave null.
            postAdEvent(
                eventAction = EventActionName.AD_EXIT,
                adProps = createMomentsPlayerAdProps(
                    type = playableContent,
                    shouldTakeCurrentIndex = true,
                    shouldTakeCurrentTime = true,
                )
            )
        }
        is LayerContent.MomentContent -> {
            // Moment exits are always marked as MANUAL navigation and carry currentIndex.
            postMomentEvent(
                eventAction = EventActionName.MOMENT_EXIT,
                momentsProps = createMomentsPlayerProps(
                    type = playableContent,
                    navigationType = EventNavigationType.MANUAL,
                    navigationDirection = navigationDirection,
                    shouldTakeCurrentIndex = true,
                )
            )
        }
        else -> {}
    }
}

internal fun MomentsViewModel.trackCtaClick() {
    when (val playable = getCurrentPlayable()?.content) {
        is LayerContent.AdContent -> {
            // The controller is notified of the click before AD_CLICK is posted.
            adPlaybackController.onAdClicked()
            postAdEvent(
                eventAction = EventActionName.AD_CLICK,
                adProps = createMomentsPlayerAdProps(playable),
            )
        }
        is LayerContent.MomentContent -> {
            // Only the required moment is passed, so every optional moment field stays at its
            // default.
            postMomentEvent(
                eventAction = EventActionName.CTA_CLICK,
                momentsProps = createMomentsPlayerProps(playable),
            )
        }
        else -> {}
    }
}

/**
 * Play is always attributed to PlaybackActionMethod.PRESS, for both ads and moments.
 */
internal fun MomentsViewModel.trackPlaybackPlay() {
    when (val playable = getCurrentPlayable()?.content) {
        is LayerContent.AdContent -> {
            // The ad controller learns of the resume before the analytics event is posted.
            adPlaybackController.onAdResumed()
            postAdEvent(
                eventAction = EventActionName.AD_PLAYBACK_PLAY,
                adProps = createMomentsPlayerAdProps(
                    type = playable,
                    method = PlaybackActionMethod.PRESS,
                ),
            )
        }
        is LayerContent.MomentContent -> {
            val method = PlaybackActionMethod.PRESS
            postMomentEvent(
                eventAction = EventActionName.PLAYBACK_PLAY,
                momentsProps = createMomentsPlayerProps(
                    type = playable,
                    method = method,
                ),
            )
            // A moment with an interaction yields two PLAYBACK_PLAY events for one press: a MOMENT
            // one and an INTERACTION one. Both carry the same method.
            if (playable.moment.interaction != null) {
                postInteractionEvent(
                    eventAction = EventActionName.PLAYBACK_PLAY,
                    interactionProps = createMomentPlayerInteractionProps(
                        type = playable,
                        method = method,
                    ),
                )
            }
        }
        else -> {}
    }
}

/**
 * Mirrors trackPlaybackPlay, with pause actions and onAdPaused in place of the play ones.
 */
internal fun MomentsViewModel.trackPlaybackPause() {
    when (val playable = getCurrentPlayable()?.content) {
        is LayerContent.AdContent -> {
            // The controller is notified of the pause before AD_PLAYBACK_PAUSE is posted.
            adPlaybackController.onAdPaused()
            postAdEvent(
                eventAction = EventActionName.AD_PLAYBACK_PAUSE,
                adProps = createMomentsPlayerAdProps(
                    type = playable,
                    method = PlaybackActionMethod.PRESS,
                )
            )
        }
        is LayerContent.MomentContent -> {
            val method = PlaybackActionMethod.PRESS
            postMomentEvent(
                eventAction = EventActionName.PLAYBACK_PAUSE,
                momentsProps = createMomentsPlayerProps(
                    type = playable,
                    method = method,
                ),
            )
            // As with play, a moment with an interaction also posts a second PLAYBACK_PAUSE event,
            // in the INTERACTION category.
            if (playable.moment.interaction != null) {
                postInteractionEvent(
                    eventAction = EventActionName.PLAYBACK_PAUSE,
                    interactionProps = createMomentPlayerInteractionProps(
                        type = playable,
                        method = method,
                    ),
                )
            }
        }
        else -> {}
    }
}
