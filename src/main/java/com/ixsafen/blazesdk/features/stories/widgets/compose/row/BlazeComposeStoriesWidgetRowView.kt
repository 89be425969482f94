package com.ixsafen.blazesdk.features.stories.widgets.compose.row

import androidx.annotation.Keep
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.ixsafen.blazesdk.features.stories.widgets.compose.BlazeComposeWidgetStoriesStateHandler
import com.ixsafen.blazesdk.features.stories.widgets.row.BlazeStoriesWidgetRowView
import scroll.widgetHorizontalScroll

/**
 * A Composable function that displays a row view of Blaze Stories Widget.
 * Utilizing [BlazeComposeWidgetStoriesStateHandler] to manage the state of the Blaze Stories Widget.
 *
 * @param modifier The Modifier to be applied to the [BlazeComposeStoriesWidgetRowView].
 * @param widgetStoriesStateHandler The instance handling the state of the widget.
 * @param isHorizontalScroll Indicates whether it supports horizontally scrolling (default is false).
 *
 * @see BlazeComposeWidgetStoriesStateHandler
 */
@Composable
@Keep
fun BlazeComposeStoriesWidgetRowView(
    modifier: Modifier,
    widgetStoriesStateHandler: BlazeComposeWidgetStoriesStateHandler,
    isHorizontalScroll: Boolean = false,
) {
    CreateWidgetCompose(
            modifier = modifier,
            widgetStoriesStateHandler = widgetStoriesStateHandler,
            isHorizontalScroll = isHorizontalScroll
    )
}

/**
 * Holds the reuse-or-create logic. A view of another type in the handler fails the cast and is
 * replaced by a new row view.
 */
@Composable
private fun CreateWidgetCompose(
    modifier: Modifier,
    widgetStoriesStateHandler: BlazeComposeWidgetStoriesStateHandler,
    isHorizontalScroll: Boolean,
) {
    // Reuse the native view held by the handler, or create and initialize a new one.
    val widget = widgetStoriesStateHandler.widgetNativeView as? BlazeStoriesWidgetRowView
        ?: BlazeStoriesWidgetRowView(
            LocalContext.current,
        ).also {
            // Stored before initWidget so that recompositions reuse this instance instead of
            // building another.
            widgetStoriesStateHandler.widgetNativeView = it
            // Called once per created view, so later handler changes do not reach an existing
            // view.
            it.initWidget(
                widgetLayoutModel = widgetStoriesStateHandler.widgetLayout,
                playerStyle = widgetStoriesStateHandler.playerStyle,
                dataSourceType = widgetStoriesStateHandler.dataSourceType,
                cachingLevel = widgetStoriesStateHandler.cachingLevel,
                widgetId = widgetStoriesStateHandler.widgetId,
                blazeWidgetRemoteId = widgetStoriesStateHandler.widgetRemoteId,
                widgetDelegate = widgetStoriesStateHandler.widgetDelegate,
                shouldOrderWidgetByReadStatus = widgetStoriesStateHandler.shouldOrderWidgetByReadStatus,
                perItemStyleOverrides = widgetStoriesStateHandler.perItemStyleOverrides,
                onWidgetItemClickHandler = widgetStoriesStateHandler.onWidgetItemClickHandler
            )
        }
    // The scroll modifier takes the widget instance itself, so it can only be built after the view
    // is resolved.
    val widgetModifier = if (isHorizontalScroll) {
        modifier.widgetHorizontalScroll(
            widget = widget,
            widgetLayout = widgetStoriesStateHandler.widgetLayout
        )
    } else {
        modifier
    }
    // The factory returns the held view, and with an empty update block recomposition changes
    // nothing in it.
    AndroidView(
        factory = { context ->
            widget
        },
        modifier = widgetModifier,
        update = { widget ->
        }
    )
}
