package com.ixsafen.blazesdk.features.stories.widgets.compose.grid

import androidx.annotation.Keep
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.ixsafen.blazesdk.features.stories.widgets.compose.BlazeComposeWidgetStoriesStateHandler
import com.ixsafen.blazesdk.features.stories.widgets.grid.BlazeStoriesWidgetGridView

/**
 * A composable function that displays a grid view of Blaze Stories Widget.
 * Utilizing [BlazeComposeWidgetStoriesStateHandler] to manage the state of the Blaze Stories Widget.
 *
 * @param modifier The modifier to apply to the composable.
 * @param widgetStoriesStateHandler The [BlazeComposeWidgetStoriesStateHandler] used to manage state.
 *
 * @see BlazeComposeWidgetStoriesStateHandler
 */
@Composable
@Keep
fun BlazeComposeStoriesWidgetGridView(
    modifier: Modifier,
    widgetStoriesStateHandler: BlazeComposeWidgetStoriesStateHandler,
) {
    // Reuse the native view held by the handler, or create and initialize a new one.
    val widget = widgetStoriesStateHandler.widgetNativeView as? BlazeStoriesWidgetGridView
        ?: BlazeStoriesWidgetGridView(
            LocalContext.current,
        ).also {
            // Storing the view before initWidget lets later recompositions find it through the
            // cast above, so creation and initialization are skipped.
            widgetStoriesStateHandler.widgetNativeView = it
            // Runs only when a new view is created, so handler values changed afterwards are not
            // pushed into an existing view.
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
    // The factory hands back the pre-built view rather than using its context, and the empty
    // update block leaves all state to the handler.
    AndroidView(
        factory = { context ->
            widget
        },
        modifier = modifier,
        update = { widget ->
        }
    )
}
