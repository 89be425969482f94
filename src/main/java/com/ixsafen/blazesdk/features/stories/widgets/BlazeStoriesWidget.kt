/*
 * Base view for story widgets, both row and grid. initWidget stores the player style, per-item
 * overrides and click handler, copies the style into the view model and passes everything else to
 * the base widget's setup. A tap always reaches the delegate first, then goes either to the host's
 * handler or to the stories player opened at the tapped story, after which the base widget is told
 * a player opened.
 */
package com.ixsafen.blazesdk.features.stories.widgets

import android.content.Context
import android.util.AttributeSet
import app.content.mapping.OrientationState
import app.content.mapping.WidgetType
import com.ixsafen.blazesdk.ads.models.ui.BlazeStoriesAdsConfigType
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.delegates.BlazeWidgetDelegate
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.features.stories.players.ui.StoriesPlayerActivity
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.style.players.stories.BlazeStoryPlayerStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout
import com.ixsafen.blazesdk.widgets.ui.BlazeBaseWidget
import playerargs.StoriesPlayerActivityArgs
import stories.StoriesViewModel
import widget.mapping.WidgetItemModel

/** A widget of stories (row or grid): it loads them through [StoriesViewModel] and plays them in [StoriesPlayerActivity]. */
abstract class BlazeStoriesWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BlazeBaseWidget(context, attrs, defStyleAttr) {

    /**
     * Tells the shared widget code which kind of player this widget opens.
     */
    override val playerType: BlazePlayerType = BlazePlayerType.STORIES

    /**
     * Created lazily on first access; the lambda hands the current widgetId to the delegate at
     * that moment.
     */
    override val viewModel: StoriesViewModel by widgetViewModel(StoriesViewModel::class.java) { widgetId }

    /**
     * Only initWidget sets the style, overrides and click handler; thumbnailType and
     * autoPlayerCloseOnFinish may also be set by subclasses.
     */
    var playerStyle: BlazeStoryPlayerStyle? = null
        private set
    var thumbnailType: String? = null
        protected set
    var autoPlayerCloseOnFinish: Boolean = false
        protected set
    var perItemStyleOverrides: Map<String, BlazeWidgetItemStyle>? = null
        private set
    var onWidgetItemClickHandler: ((itemId: String) -> Unit)? = null
        private set

    /**
     * onItemClicked reads the style and click handler stored here, so a tap before this runs opens
     * the player with a null style. Read-status ordering defaults to true.
     */
    fun initWidget(
        widgetLayoutModel: BlazeWidgetLayout,
        playerStyle: BlazeStoryPlayerStyle,
        dataSourceType: BlazeDataSourceType,
        cachingLevel: BlazeCachingLevel = BlazeCachingLevel.DEFAULT,
        widgetId: String,
        blazeWidgetRemoteId: String? = null,
        widgetDelegate: BlazeWidgetDelegate? = null,
        shouldOrderWidgetByReadStatus: Boolean = true,
        perItemStyleOverrides: Map<String, BlazeWidgetItemStyle>? = null,
        onWidgetItemClickHandler: ((itemId: String) -> Unit)? = null,
    ) {
        this.playerStyle = playerStyle
        this.perItemStyleOverrides = perItemStyleOverrides
        this.onWidgetItemClickHandler = onWidgetItemClickHandler
        // The view model holds its own copy of the style, replaced each time this runs.
        viewModel.playerStyle = playerStyle
        // Layout, data source, caching level, ids, delegate and ordering go to the base widget's
        // setup.
        setupWidget(widgetLayoutModel, dataSourceType, cachingLevel, widgetId, blazeWidgetRemoteId, widgetDelegate, shouldOrderWidgetByReadStatus)
    }

    /**
     * Tells the delegate, then hands the tap to the host's click handler when it gave one, else
     * opens the stories player at this story.
     */
    override fun onItemClicked(position: Int, item: WidgetItemModel) {
        // The delegate hears every tap, even one the host handles itself.
        widgetDelegate?.onItemClicked(widgetId, item.id, item.title)
        // Returning the handler's result ends the method, so the player is never started while a
        // handler is set.
        onWidgetItemClickHandler?.let { return it(item.id) }
        // Opened as from a standard widget with fixed page-index ads, starting at the tapped
        // story; placement id and widget title stay null.
        StoriesPlayerActivity.start(
            context,
            StoriesPlayerActivityArgs(
                style = playerStyle,
                placementId = null,
                widgetId = widgetId,
                widgetTitle = null,
                widgetSourceType = WidgetType.STANDARD_WIDGET,
                orientation = OrientationState(OrientationState.StartTrigger.WidgetTrigger(WidgetType.STANDARD_WIDGET)),
                adsConfigType = BlazeStoriesAdsConfigType.FIXED_PAGES_INDEX,
                cachingLevel = cachingLevel,
                startWithStoryId = item.id,
            ),
        )
        // Reached only on the player path, after the start was requested.
        onPlayerOpened()
    }
}
