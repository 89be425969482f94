/*
 * Translates the module's exit and start triggers into the analytics SDK's EventExitTrigger and
 * EventStartTrigger values. Neither when block has an else branch, so a new trigger type or
 * constant must get a mapping here before the code compiles. Several pairs differ in name, so the
 * source trigger cannot be inferred from the analytics value.
 */
package app.content.mapping

import com.ixsafen.blazesdk.analytics.enums.EventExitTrigger
import com.ixsafen.blazesdk.analytics.enums.EventStartTrigger

fun ExitTrigger.toEventExitTrigger(): EventExitTrigger {
    return when (this) {
        ExitTrigger.Swipe -> EventExitTrigger.SWIPE
        ExitTrigger.PullDown -> EventExitTrigger.SWIPE_DOWN
        ExitTrigger.Tap -> EventExitTrigger.USER_SWIPE_TO_DISMISS
        ExitTrigger.Right -> EventExitTrigger.SKIP
        ExitTrigger.Left -> EventExitTrigger.USER_SKIP_NEXT
        ExitTrigger.Previous -> EventExitTrigger.USER_SKIP_PREVIOUS
        ExitTrigger.VideoFinished -> EventExitTrigger.VIDEO_FINISHED
        ExitTrigger.CloseButton -> EventExitTrigger.CLOSE_BUTTON
        ExitTrigger.AppClose -> EventExitTrigger.APP_CLOSE
        ExitTrigger.BackButton -> EventExitTrigger.BACK_BUTTON
        ExitTrigger.CompletedAllPlayables -> EventExitTrigger.STORIES_COMPLETED
        ExitTrigger.ExpiredStoriesAtEnd -> EventExitTrigger.ASSETS_EXPIRY
        ExitTrigger.AppForeground -> EventExitTrigger.APP_BACKGROUND
        ExitTrigger.WidgetUIRendererTrigger -> EventExitTrigger.INLINE
        ExitTrigger.ViewingModeTransition -> EventExitTrigger.VIEWING_MODE_TRANSITION
    }
}

fun OrientationState.StartTrigger.toEventStartTrigger(): EventStartTrigger {
    return when (this) {
        is OrientationState.StartTrigger.WidgetTrigger -> {
            // Widget starts depend on widgetType: AUTO_PLAY_WIDGET gives WIDGET_AUTO_PLAY, while
            // UNKNOWN gives DEEPLINK.
            when (widgetType) {
                WidgetType.STANDARD_WIDGET -> EventStartTrigger.WIDGET
                WidgetType.AUTO_PLAY_WIDGET -> EventStartTrigger.WIDGET_AUTO_PLAY
                WidgetType.UNKNOWN -> EventStartTrigger.DEEPLINK
                WidgetType.EPG_ENTRYPOINT_WIDGET -> EventStartTrigger.ENTRYPOINT
                WidgetType.NOTIFICATION -> EventStartTrigger.NOTIFICATION
                WidgetType.WIDGET_UI_RENDERER -> EventStartTrigger.INLINE
            }
        }

        // Object triggers are matched by equality against their singletons.
        ViewingModeTrigger -> EventStartTrigger.VIEWING_MODE_TRANSITION
        SkipTrigger -> EventStartTrigger.SKIP
        AppForegroundTrigger -> EventStartTrigger.APP_FOREGROUND
        // Shares WIDGET with STANDARD_WIDGET, so analytics cannot tell an initial play from a
        // standard widget start.
        InitialPlayTrigger -> EventStartTrigger.WIDGET
    }
}
