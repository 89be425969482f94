/*
 * Checks the extension functions that turn the player session's exit and start triggers into the
 * analytics enums. Exit triggers are checked row by row and then all together for distinct
 * results. Start triggers depend on the WidgetType carried by a WidgetTrigger, plus three triggers
 * that map without a type.
 */
package app.content.mapping

import com.ixsafen.blazesdk.analytics.enums.EventExitTrigger
import com.ixsafen.blazesdk.analytics.enums.EventStartTrigger
import org.junit.Assert.assertEquals
import org.junit.Test

/** The content mapping of player session triggers to the triggers that analytics events report. */
class TriggerMappingTest {
    @Test
    fun exitTriggersFollowTheTableNotTheirNames() {
        assertEquals(EventExitTrigger.SWIPE, ExitTrigger.Swipe.toEventExitTrigger())
        assertEquals(EventExitTrigger.SWIPE_DOWN, ExitTrigger.PullDown.toEventExitTrigger())
        // The two rows that pair unlike names.
        assertEquals(EventExitTrigger.USER_SWIPE_TO_DISMISS, ExitTrigger.Tap.toEventExitTrigger())
        assertEquals(EventExitTrigger.APP_BACKGROUND, ExitTrigger.AppForeground.toEventExitTrigger())
        assertEquals(EventExitTrigger.SKIP, ExitTrigger.Right.toEventExitTrigger())
        assertEquals(EventExitTrigger.USER_SKIP_NEXT, ExitTrigger.Left.toEventExitTrigger())
        assertEquals(EventExitTrigger.USER_SKIP_PREVIOUS, ExitTrigger.Previous.toEventExitTrigger())
        assertEquals(EventExitTrigger.STORIES_COMPLETED, ExitTrigger.CompletedAllPlayables.toEventExitTrigger())
        assertEquals(EventExitTrigger.ASSETS_EXPIRY, ExitTrigger.ExpiredStoriesAtEnd.toEventExitTrigger())
        assertEquals(EventExitTrigger.INLINE, ExitTrigger.WidgetUIRendererTrigger.toEventExitTrigger())
        // Every trigger maps to a distinct event trigger.
        assertEquals(ExitTrigger.values().size, ExitTrigger.values().map { it.toEventExitTrigger() }.toSet().size)
    }

    @Test
    fun startTriggersMapByWidgetTypeAndUnknownWidgetsCountAsDeeplinks() {
        // A local helper wraps a widget type in a WidgetTrigger and maps it, so each row below
        // varies only the type.
        fun widget(type: WidgetType) = OrientationState.StartTrigger.WidgetTrigger(type).toEventStartTrigger()
        assertEquals(EventStartTrigger.WIDGET, widget(WidgetType.STANDARD_WIDGET))
        assertEquals(EventStartTrigger.WIDGET_AUTO_PLAY, widget(WidgetType.AUTO_PLAY_WIDGET))
        // A widget of unknown type is reported as a deeplink start, not as a widget.
        assertEquals(EventStartTrigger.DEEPLINK, widget(WidgetType.UNKNOWN))
        assertEquals(EventStartTrigger.ENTRYPOINT, widget(WidgetType.EPG_ENTRYPOINT_WIDGET))
        assertEquals(EventStartTrigger.NOTIFICATION, widget(WidgetType.NOTIFICATION))
        assertEquals(EventStartTrigger.INLINE, widget(WidgetType.WIDGET_UI_RENDERER))
        // These three triggers are used as values, without arguments, and each maps to one fixed
        // start trigger.
        assertEquals(EventStartTrigger.SKIP, SkipTrigger.toEventStartTrigger())
        assertEquals(EventStartTrigger.APP_FOREGROUND, AppForegroundTrigger.toEventStartTrigger())
        assertEquals(EventStartTrigger.VIEWING_MODE_TRANSITION, ViewingModeTrigger.toEventStartTrigger())
    }
}
