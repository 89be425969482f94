/*
 * Builds and posts analytics events for the story player as extension functions on
 * StoryPlayerViewModel. Each track function reads the current playable's content and branches on
 * whether it is a story page or an ad. It then builds props with createStoryPlayerProps or
 * createStoryPlayerAdProps and passes them to postStoryEvent or postAdEvent, which add referring
 * props and forward everything to AnalyticsEventHandler. Story and page custom props are dropped
 * whenever ExperimentFlags.isAnalyticsEnabled() returns false. Progress and position are read from
 * the view model only when a caller asks for them.
 */
package app.stories.viewer

import com.ixsafen.blazesdk.analytics.enums.AudioState
import com.ixsafen.blazesdk.analytics.enums.ContentType
import com.ixsafen.blazesdk.analytics.enums.EventActionName
import com.ixsafen.blazesdk.analytics.enums.EventCategoryType
import com.ixsafen.blazesdk.analytics.enums.EventExitTrigger
import com.ixsafen.blazesdk.analytics.enums.EventNavigationDirection
import com.ixsafen.blazesdk.analytics.enums.EventNavigationType
import com.ixsafen.blazesdk.analytics.enums.GestureType
import com.ixsafen.blazesdk.analytics.enums.PlaybackActionMethod
import com.ixsafen.blazesdk.analytics.enums.StoryLocalizationType
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsAd
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsInteraction
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsReferring
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsStory
import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.delegates.models.OnStoryStartParams
import app.ui3.ExperimentFlags
import app.content.mapping.ExitTrigger
import app.content.mapping.LayerContent
import app.content.mapping.OrientationState
import app.content.mapping.getPlaybackStatusLabel
import app.content.mapping.toEventExitTrigger
import app.content.mapping.toEventStartTrigger
import playback.internal.BroadcastRegistry
import analytics.sync.AnalyticsEventHandler
import app.view.millisToSeconds

/**
 * Posts STORY_START for the current story page and then broadcasts OnStoryStart carrying only the
 * story id; ad content or a missing playable posts nothing.
 */
@Suppress("DEPRECATION")
internal fun StoryPlayerViewModel.trackStoryStart() {
    val layerContent = getCurrentPlayable()?.content

    if (layerContent is LayerContent.StoryPageContent) {
        // The start trigger comes from blazePlayerOrientation and is null when that is null; STORY
        // localization makes the props carry story.storyLocalization rather than the page's.
        val storyPlayerProps = createStoryPlayerProps(
            layerContent,
            startType = blazePlayerOrientation?.startTrigger,
            sendLocalization = StoryLocalizationType.STORY,
        )
        postStoryEvent(EventActionName.STORY_START, storyPlayerProps)
        // The broadcast is keyed by playerId and playerKey and is sent after the analytics event
        // has been posted.
        BroadcastRegistry.post(playerId, BlazePlayerType.STORIES, BlazePlayerEvent.OnStoryStart(OnStoryStartParams(layerContent.story.id)), playerKey)
    }
}

/**
 * Posts STORY_EXIT only for story page content; the ExitTrigger is converted to the event enum
 * inside createStoryPlayerProps, and no localization is sent because the default is NONE.
 */
internal fun StoryPlayerViewModel.trackStoryExit(exitTrigger: ExitTrigger) {
    val layerContent = getCurrentPlayable()?.content

    if (layerContent is LayerContent.StoryPageContent) {
        val storyPlayerProps = createStoryPlayerProps(
            layerContent,
            endType = exitTrigger,
        )
        postStoryEvent(EventActionName.STORY_EXIT, storyPlayerProps)
    }
}

/**
 * Posts STORY_PAGE_START with page-level localization for story pages; for ads it reports the view
 * to the native ad manager and then posts AD_VIEW.
 */
internal fun StoryPlayerViewModel.trackPageView() {
    val layerContent = getCurrentPlayable()?.content

    if (layerContent is LayerContent.StoryPageContent) {
        val storyPlayerProps = createStoryPlayerProps(
            layerContent,
            startType = blazePlayerOrientation?.startTrigger,
            sendLocalization = StoryLocalizationType.PAGE,
        )
        postStoryEvent(EventActionName.STORY_PAGE_START, storyPlayerProps)
    } else if (layerContent is LayerContent.AdContent) {
        val ad = layerContent.ad
        // The ad manager is notified before the analytics event, so it is told of the view even if
        // posting the event fails.
        customNativeAdManager.notifyAdViewed(ad)

        // Default ad props carry no position, progress, end type or gesture.
        postAdEvent(EventActionName.AD_VIEW, createStoryPlayerAdProps(layerContent))
    }
}

/**
 * Posts a page exit for story pages or an ad exit for ads, both with progress; the direction may
 * be null.
 */
internal fun StoryPlayerViewModel.trackPageExit(navigationDirection: EventNavigationDirection?) {
    val layerContent = getCurrentPlayable()?.content

    if (layerContent is LayerContent.StoryPageContent) {
        val storyPlayerProps = createStoryPlayerProps(
            layerContent,
            navigationType = if (getProgress() == 100) {
                EventNavigationType.AUTOMATIC
            } else {
                EventNavigationType.MANUAL
            },
            navigationDirection = navigationDirection,
            includeProgress = true,
        )
        postStoryEvent(EventActionName.STORY_PAGE_EXIT, storyPlayerProps)
    } else if (layerContent is LayerContent.AdContent) {
        // Ad exits also report the playback position in seconds, but they set no end type.
        postAdEvent(
            EventActionName.AD_EXIT,
            createStoryPlayerAdProps(
                layerContent,
                includePosition = true,
                includeProgress = true
            ),
        )
    }
}

// ==================== BASE METHOD ====================

/**
 * Base method to post interaction events with common logic
 */
internal fun StoryPlayerViewModel.postInteractionEvent(
    eventAction: EventActionName,
    interactionProps: AnalyticsPropsInteraction
    ) {
        // Unlike postStoryEvent and postAdEvent, this attaches no referring props, only the
        // INTERACTION category and the given props.
        AnalyticsEventHandler.postEvent(
            eventAction = eventAction,
            eventCategoryType = EventCategoryType.INTERACTION,
            propsInteraction = interactionProps
        )
    }

// ==================== BASE METHOD ====================

/**
 * Base method to create interaction props with common logic
 */
internal fun StoryPlayerViewModel.createStoryPlayerInteractionProps(
    type: LayerContent.StoryPageContent,
    playActionMethod: PlaybackActionMethod? = null,
    ): AnalyticsPropsInteraction {
        // A null mute value counts as unmuted, so audioState is UNMUTE until isMuted has been set
        // to true.
        val isMuted = isMuted.value == true
        val audioState = if (isMuted) AudioState.MUTE else AudioState.UNMUTE

        // When disabled, nullify custom props before they reach the event.
        val analyticsEnabled = ExperimentFlags.isAnalyticsEnabled()
        // The flag is read once per call, and both story and page extraInfo follow it together.
        val safeStoryCustomProps = if (analyticsEnabled) {
            type.story.extraInfo
        } else {
            null
        }
        val safePageCustomProps = if (analyticsEnabled) {
            type.page.extraInfo
        } else {
            null
        }

        // Every interaction field resolves to null through the safe calls when the page has no
        // interaction.
        return AnalyticsPropsInteraction(
            sessionId = sessionId.value,
            contentType = ContentType.STORY,
            contentId = type.story.id,
            pageId = type.page.id,
            storyTitle = type.story.title,
            interactionId = type.page.interaction?.id,
            interactionType = type.page.interaction?.type,
            interactionInitData = type.page.interaction?.initData,
            userAnswer = type.page.interaction?.userAnswer,
            playActionMethod = playActionMethod,
            audioState = audioState,
            customProps = safeStoryCustomProps,
            storyPageCustomProps = safePageCustomProps,
            clientEnrichmentUrl = type.page.interaction?.clientEnrichmentUrl,
        )
    }

/**
 * Referring props are rebuilt for each ad event from the view model's current state.
 */
internal fun StoryPlayerViewModel.postAdEvent(
    eventAction: EventActionName,
    adProps: AnalyticsPropsAd,
) {
    AnalyticsEventHandler.postEvent(
        eventAction = eventAction,
        eventCategoryType = EventCategoryType.AD,
        propsReferring = createReferringProps(),
        propsAd = adProps
    )
}

/**
 * Same as postAdEvent but with the STORY category and story props.
 */
internal fun StoryPlayerViewModel.postStoryEvent(
    eventAction: EventActionName,
    storyProps: AnalyticsPropsStory
) {
    AnalyticsEventHandler.postEvent(
        eventAction = eventAction,
        eventCategoryType = EventCategoryType.STORY,
        propsReferring = createReferringProps(),
        propsStory = storyProps
    )
}

/**
 * Every optional parameter defaults to null, false or NONE, so each caller fills in only the
 * fields its event needs.
 */
internal fun StoryPlayerViewModel.createStoryPlayerProps(
    type: LayerContent.StoryPageContent,
    navigationType: EventNavigationType? = null,
    navigationDirection: EventNavigationDirection? = null,
    startType: OrientationState.StartTrigger? = null,
    endType: ExitTrigger? = null,
    playActionMethod: PlaybackActionMethod? = null,
    includeProgress: Boolean = false,
    gestureType: GestureType? = null,
    orientationState: String? = null,
    sendLocalization: StoryLocalizationType = StoryLocalizationType.NONE
    ): AnalyticsPropsStory {

        // The label comes from the current playable, not from type, and is null when there is no
        // current playable.
        val playbackStatusLabel = getCurrentPlayable()?.getPlaybackStatusLabel()
        val isMuted = isMuted.value == true
        val audioState = if (isMuted) AudioState.MUTE else AudioState.UNMUTE

        // Progress is read only when includeProgress is set; otherwise it is left null.
        val progressValue = if (includeProgress) getProgress().toDouble() else null

        // When disabled, nullify custom props before they reach the event.
        val analyticsEnabled = ExperimentFlags.isAnalyticsEnabled()
        val safeStoryCustomProps = if (analyticsEnabled) {
            type.story.extraInfo
        } else {
            null
        }
        val safePageCustomProps = if (analyticsEnabled) {
            type.page.extraInfo
        } else {
            null
        }

        // Select localization based on type
        val selectedLocalization = when (sendLocalization) {
            // STORY selects the story-level localization, PAGE the page-level one, and NONE sends
            // none.
            StoryLocalizationType.STORY -> type.story.storyLocalization
            StoryLocalizationType.PAGE -> type.page.pageLocalization
            StoryLocalizationType.NONE -> null
        }

        // pageIndex is the page's position in story.pages, found with indexOf: the third of five
        // pages gives pageIndex 2 and itemCount 5, and a page missing from the list gives -1.
        return AnalyticsPropsStory(
            sessionId = sessionId.value,
            storyId = type.story.id,
            storyName = type.story.title,
            pageId = type.page.id,
            pageName = type.page.pageTitle,
            pageIndex = type.story.pages.indexOf(type.page),
            itemCount = type.story.pages.size,
            navigationType = navigationType,
            navigationDirection = navigationDirection,
            startType = startType?.toEventStartTrigger(),
            endType = endType?.toEventExitTrigger(),
            duration = type.page.duration,
            progress = progressValue,
            playActionMethod = playActionMethod,
            audioState = audioState,
            customProps = safeStoryCustomProps,
            storyPageCustomProps = safePageCustomProps,
            gestureType = gestureType,
            playbackStatusLabel = playbackStatusLabel,
            orientationState = orientationState,
            pageLocalization = selectedLocalization,
        )
    }

/**
 * Builds ad props from the ad itself plus story data found in the playlist; position and progress
 * are read only when their flags are set.
 */
internal fun StoryPlayerViewModel.createStoryPlayerAdProps(
    type: LayerContent.AdContent,
    endType: EventExitTrigger? = null,
    playActionMethod: PlaybackActionMethod? = null,
    includePosition: Boolean = false,
    includeProgress: Boolean = false,
    gestureType: GestureType? = null,
    ): AnalyticsPropsAd {

        val ad = type.ad
        // The elvis default makes a null mute value count as unmuted, the same as the == true
        // check used for story props.
        val isMuted = isMuted.value ?: false
        val audioState = if (isMuted) AudioState.MUTE else AudioState.UNMUTE

        val progressValue = if (includeProgress) getProgress().toDouble() else null
        // Position is read in milliseconds and reported in seconds.
        val position = if (includePosition) {
            getPositionMillis().millisToSeconds()
        } else {
            null
        }

        // Get story info from the first story content in the playlist
        val storyContent = getCurrentPlaylist()?.playables
            ?.firstNotNullOfOrNull { it.content as? LayerContent.StoryPageContent }
        // When there is no playlist, or it holds no story page, story and page are null, and so
        // are every story-derived field and both custom props.
        val story = storyContent?.story
        val page = storyContent?.page

        val analyticsEnabled = ExperimentFlags.isAnalyticsEnabled()

        // adId and adName are always passed as null here. The advertiser and campaign fields are
        // null whenever ad.analyticsData is null.
        return AnalyticsPropsAd(
            sessionId = sessionId.value,
            storyId = story?.id,
            storyName = story?.title,
            adId = null,
            adName = null,
            adPosition = position,
            advertiserName = ad.analyticsData?.advertiserName,
            contentType = ContentType.STORY,
            customProps = if (analyticsEnabled) story?.extraInfo else null,
            storyPageCustomProps = if (analyticsEnabled) page?.extraInfo else null,
            clientEnrichmentUrl = story?.adInfo?.clientEnrichmentUrl,
            endType = endType,
            progress = progressValue,
            playActionMethod = playActionMethod,
            audioState = audioState,
            advertiserId = ad.analyticsData?.advertiserId,
            campaignId = ad.analyticsData?.campaignId,
            campaignName = ad.analyticsData?.campaignName,
            adServer = ad.analyticsData?.adServer,
            adInsertionLogicForAnalytics = ad.adInsertionLogicForAnalytics,
            adIndex =  ad.adIndex,
            gestureType = gestureType
        )
    }

/**
 * sourceWidgetType is the widget type's enum name, or null when no widget type is set; a fresh
 * instance is built for every story or ad event.
 */
internal fun StoryPlayerViewModel.createReferringProps(): AnalyticsPropsReferring =
    AnalyticsPropsReferring(
        referringId = getReferringId(),
        sourceWidgetType = widgetType?.name,
        referringSource = referringSource
    )
