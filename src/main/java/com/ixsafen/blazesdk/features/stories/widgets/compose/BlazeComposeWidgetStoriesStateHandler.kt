/*
 * Holds the arguments a Compose stories widget is created with, mirroring initWidget's parameters
 * with the same defaults, plus a slot for the native view. Whatever builds the view sets
 * widgetNativeView, and reloadData forwards to it; before that, reloadData does nothing.
 */
package com.ixsafen.blazesdk.features.stories.widgets.compose

import androidx.annotation.Keep
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.delegates.BlazeWidgetDelegate
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.style.players.stories.BlazeStoryPlayerStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout
import com.ixsafen.blazesdk.widgets.ui.BlazeBaseWidget

/**
 * What a Compose stories widget is built from, and the native widget view once built, so that
 * recompositions reuse it.
 */
@Keep
class BlazeComposeWidgetStoriesStateHandler(
    val widgetId: String,
    val widgetLayout: BlazeWidgetLayout,
    val playerStyle: BlazeStoryPlayerStyle,
    val dataSourceType: BlazeDataSourceType,
    val cachingLevel: BlazeCachingLevel = BlazeCachingLevel.DEFAULT,
    val widgetRemoteId: String? = null,
    val widgetDelegate: BlazeWidgetDelegate? = null,
    val shouldOrderWidgetByReadStatus: Boolean = true,
    val perItemStyleOverrides: Map<String, BlazeWidgetItemStyle>? = null,
    val onWidgetItemClickHandler: ((itemId: String) -> Unit)? = null,
) {
    /**
     * Null until the code that builds the view sets it; holding it keeps that view referenced for
     * as long as this handler lives.
     */
    var widgetNativeView: BlazeBaseWidget? = null

    /** Loads the widget again, when it is built. */
    fun reloadData(isSilentRefresh: Boolean = false) {
        // The ?. call skips the reload while no view is set; isSilentRefresh passes through
        // unchanged.
        widgetNativeView?.reloadData(isSilentRefresh)
    }
}
