/*
 * Sets up and drives the stories row held in a StoriesWidgetBinding. bind styles a preset circles
 * layout and a story player style. It then initializes the row with a label-based data source and
 * a private delegate tied to that same binding. reload asks the row to fetch its data again. The
 * delegate shows or hides the title and row based on each load result, reloads the row whenever
 * the player is dismissed, and opens CTA links in WebViewActivity.
 */
package app.userstories

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.binding.StoriesWidgetBinding
import com.ixsafen.blazesdk.data_source.BlazeAdvancedOrderType
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.data_source.BlazeOrderType
import com.ixsafen.blazesdk.data_source.BlazeWidgetLabel
import com.ixsafen.blazesdk.delegates.BlazeWidgetDelegate
import com.ixsafen.blazesdk.delegates.models.BlazeCTAActionType
import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLinkActionHandleType
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.style.players.stories.BlazeStoryPlayerStyle
import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout
import com.lorbebex.activities.WebViewActivity
import com.lorbebex.android.AspApplication
import com.lorbebex.android.R

/**
 * Holds no instance members; all behavior is in the companion, reached through the static bind and
 * reload.
 */
abstract class StoriesWidgetBinder{
    companion object{
        /**
         * Keeps the binding so each callback can toggle the title and row together and use the
         * root view's context to launch activities.
         */
        private class StoriesWidgetDelegate(
            private val binding: StoriesWidgetBinding
        ) : BlazeWidgetDelegate {
            override fun onDataLoadComplete(
                playerType: BlazePlayerType,
                playerKey: String?,
                count: Int,
                result: BlazeResult<Unit>,
            ): Unit {
                // A failed load and a successful load with zero items both hide the title and the
                // row, so no empty header is left on screen. For example, count 0 hides both,
                // while count 3 shows both.
                when(result){
                    is BlazeResult.Error -> {
                        binding.titleText.visibility = View.GONE
                        binding.storiesRow.visibility = View.GONE
                        AspApplication.logError("WSLUserStoriesUInitializer", "Failed to load stories: ${result.message}")
                    }
                    is BlazeResult.Success -> {
                        // Only the Success branch looks at count, so an Error result hides the
                        // section whatever count it carries.
                        when(count){
                            0 -> {
                                binding.titleText.visibility = View.GONE
                                binding.storiesRow.visibility = View.GONE
                                AspApplication.logInfo("WSLUserStoriesUInitializer", "No stories available")
                            }
                            else -> {
                                binding.titleText.visibility = View.VISIBLE
                                binding.storiesRow.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }

            /**
             * This and the other overrides that only call super keep the interface's default
             * behavior unchanged.
             */
            override fun onDataLoadStarted(type: BlazePlayerType, playerKey: String?) {
                super.onDataLoadStarted(type, playerKey)
            }

            override fun onItemClicked(playerKey: String?, widgetId: String, itemId: String) {
                super.onItemClicked(playerKey, widgetId, itemId)
            }

            override fun onPlayerDidAppear(type: BlazePlayerType, playerKey: String?) {
                super.onPlayerDidAppear(type, playerKey)
            }

            override fun onPlayerDidDismiss(playerType: BlazePlayerType, playerKey: String?) {
                // Each dismissal of the player refetches the row. This call passes true, whereas
                // reload() calls reloadData() with no argument.
                binding.storiesRow.reloadData(true)
            }

            override fun onPlayerEventTriggered(
                type: BlazePlayerType,
                playerKey: String?,
                event: BlazePlayerEvent,
            ) {
                super.onPlayerEventTriggered(type, playerKey, event)
            }

            override fun onTriggerCTA(
                playerType: BlazePlayerType,
                playerKey: String?,
                actionType: BlazeCTAActionType,
                actionParam: String,
            ): Boolean {
                // The action type is not checked. Any non-empty parameter is opened as a URL in
                // WebViewActivity and reported handled with true. An empty parameter returns false
                // and nothing is launched.
                if(actionParam.isNotEmpty()){
                    val context = binding.root.context
                    val intent = Intent(context, WebViewActivity::class.java)
                    // WebViewActivity reads the address from the extra keyed url, so the key must
                    // stay in step with that activity.
                    intent.putExtra("url", actionParam)
                    context.startActivity(intent)
                    return true
                }
                return false
            }

            override fun onTriggerCustomActionButton(
                type: BlazePlayerType,
                playerKey: String?,
                params: BlazePlayerCustomActionButtonParams,
            ) {
                super.onTriggerCustomActionButton(type, playerKey, params)
            }

            override fun onTriggerPlayerBodyTextLink(
                type: BlazePlayerType,
                playerKey: String?,
                linkText: String,
            ): BlazeLinkActionHandleType {
                // Returns the interface's default handling for body-text links.
                return super.onTriggerPlayerBodyTextLink(type, playerKey, linkText)
            }
        }

        @JvmStatic
        fun bind(binding: StoriesWidgetBinding) {
            bindWidget(binding)
        }

        @JvmStatic
        fun reload(binding: StoriesWidgetBinding) {
            reloadWidget(binding)
        }

        /**
         * Each bind gets its own delegate bound to the binding passed in.
         */
        private fun createDelegate(binding: StoriesWidgetBinding): StoriesWidgetDelegate =
            StoriesWidgetDelegate(
                binding
        )

        private fun bindWidget(binding: StoriesWidgetBinding){
            // The layout is taken from the shared circles preset and then modified in place by the
            // steps below.
            val circles = BlazeWidgetLayout.Presets.StoriesWidget.Row.circles
            val context = binding.root.context
            // Starts from the base player style and turns off only the first-time slide.
            val style = BlazeStoryPlayerStyle.base().apply {
                firstTimeSlide.show = false
            }

            // Colors are resolved from the row's context once, at bind time. Only the unread
            // border color is set; the read-state border keeps the preset value.
            circles.widgetItemStyle.apply {
                title.unreadState.textColor = ContextCompat.getColor(context, R.color.home_user_story_widget_unread_state_text_color)
                title.readState.textColor = ContextCompat.getColor(context, R.color.home_user_story_widget_read_state_text_color)
                image.border.unreadState.color = ContextCompat.getColor(context, R.color.home_user_story_widget_unread_state_border_color)
            }
            // Puts 8 dp between circles and a 6 dp top margin above the row.
            circles.horizontalItemsSpacing = BlazeDp(8)
            circles.margins.top = BlazeDp(6)

            // Loads stories tagged with the single label home-stories. Recently updated stories
            // come first, with live items ahead of the rest, up to 50 player items. The player
            // closes itself when it finishes.
            binding.storiesRow.initWidget(
                configuration = circles,
                styleConfiguration = style,
                dataSource = BlazeDataSourceType.Labels(
                    labels = BlazeWidgetLabel.singleLabel("home-stories"),
                    context = null,
                    orderType = BlazeOrderType.RECENTLY_UPDATED_FIRST,
                    advancedOrderType = BlazeAdvancedOrderType.LiveFirst,
                    searchIds = null,
                    reuseIdentifier = null,
                    maxPlayerItems = 50,
                    useIMA = null
                ),
                cachingLevel = BlazeCachingLevel.DEFAULT,
                thumbnailType = "wsl-android-wsc",
                widgetDelegate = createDelegate(binding),
                autoPlayerCloseOnFinish = true
            )

        }

        /**
         * Reloads the row without touching its style or data source, so it relies on bind having
         * configured the row first.
         */
        private fun reloadWidget(binding: StoriesWidgetBinding){
            binding.storiesRow.reloadData()
        }
    }
}
