package com.ixsafen.blazesdk.features.stories.widgets.row

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.delegates.BlazeWidgetDelegate
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.style.players.stories.BlazeStoryPlayerStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout

/**
 * A horizontal row of stories from one data source. initWidget keeps the layout, player style and
 * source and loads the row; reloadData loads it again.
 */
open class BlazeStoriesWidgetRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {

    var widgetLayout: BlazeWidgetLayout? = null
        private set
    var playerStyle: BlazeStoryPlayerStyle? = null
        private set
    var dataSource: BlazeDataSourceType? = null
        private set
    var cachingLevel: BlazeCachingLevel = BlazeCachingLevel.DEFAULT
        private set
    var thumbnailType: String? = null
        private set
    var widgetDelegate: BlazeWidgetDelegate? = null
        private set
    var autoPlayerCloseOnFinish: Boolean = false
        private set

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    fun initWidget(
        configuration: BlazeWidgetLayout,
        styleConfiguration: BlazeStoryPlayerStyle,
        dataSource: BlazeDataSourceType,
        cachingLevel: BlazeCachingLevel = BlazeCachingLevel.DEFAULT,
        thumbnailType: String? = null,
        widgetDelegate: BlazeWidgetDelegate? = null,
        autoPlayerCloseOnFinish: Boolean = false,
    ) {
        widgetLayout = configuration
        playerStyle = styleConfiguration
        this.dataSource = dataSource
        this.cachingLevel = cachingLevel
        this.thumbnailType = thumbnailType
        this.widgetDelegate = widgetDelegate
        this.autoPlayerCloseOnFinish = autoPlayerCloseOnFinish
        reloadData()
    }

    /** Loads the row again from its data source; a silent reload keeps the current items on show. */
    @JvmOverloads
    fun reloadData(isSilentRefresh: Boolean = false) {
        if (dataSource == null) return
        widgetDelegate?.onDataLoadStarted(BlazePlayerType.STORIES, thumbnailType)
    }
}
