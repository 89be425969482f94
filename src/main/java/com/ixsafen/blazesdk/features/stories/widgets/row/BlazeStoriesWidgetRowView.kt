/*
 * Row variant of the stories widget with a shorter initWidget for hosts. It stores the thumbnail
 * type and auto-close flag, then calls the base initWidget with a newly generated widget id,
 * leaving remote id, read-status ordering, per-item overrides and click handler at the base
 * defaults.
 */
package com.ixsafen.blazesdk.features.stories.widgets.row

import android.content.Context
import android.util.AttributeSet
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.delegates.BlazeWidgetDelegate
import com.ixsafen.blazesdk.features.stories.widgets.BlazeStoriesWidget
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.style.players.stories.BlazeStoryPlayerStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout
import java.util.UUID

/**
 * A horizontal row of stories from one data source. initWidget keeps the layout, player style and
 * source and loads the row; reloadData loads it again; a tap opens the stories player.
 */
open class BlazeStoriesWidgetRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BlazeStoriesWidget(context, attrs, defStyleAttr) {

    /** The row as the host app sets it up: the widget gets an id of its own. */
    fun initWidget(
        configuration: BlazeWidgetLayout,
        styleConfiguration: BlazeStoryPlayerStyle,
        dataSource: BlazeDataSourceType,
        cachingLevel: BlazeCachingLevel = BlazeCachingLevel.DEFAULT,
        thumbnailType: String? = null,
        widgetDelegate: BlazeWidgetDelegate? = null,
        autoPlayerCloseOnFinish: Boolean = false,
    ) {
        // Both are set before the base initWidget, so they are in place when its setup runs.
        this.thumbnailType = thumbnailType
        this.autoPlayerCloseOnFinish = autoPlayerCloseOnFinish
        // Each call generates a fresh random id, so calling it again gives the widget a new id
        // rather than reusing the previous one.
        initWidget(
            widgetLayoutModel = configuration,
            playerStyle = styleConfiguration,
            dataSourceType = dataSource,
            cachingLevel = cachingLevel,
            widgetId = UUID.randomUUID().toString(),
            widgetDelegate = widgetDelegate,
        )
    }
}
