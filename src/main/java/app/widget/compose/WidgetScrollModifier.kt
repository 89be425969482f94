/*
 * Adds horizontal drag handling in Compose that moves a Blaze widget's recycler view and shows the
 * default overscroll effect. enableHorizontalScroll wraps the given modifier only when the
 * layout's maxDisplayItemsCount is not exactly 1. Each drag delta goes to consumeHorizontalScroll,
 * which scrolls the recycler view and returns how much of the delta it used, so the overscroll
 * effect receives what is left at the list's edges.
 */
package app.widget.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.overscroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.ixsafen.blazesdk.custom_views.BlazeRecyclerView
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout
import com.ixsafen.blazesdk.widgets.ui.BlazeBaseWidget

class WidgetScrollModifier(
    private val layout: BlazeWidgetLayout,
    private val widget: BlazeBaseWidget
) {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun enableHorizontalScroll(modifier: Modifier): Modifier {
        // A count of 1 returns the modifier unchanged; 0 or any other count still gets scrolling.
        return if (layout.maxDisplayItemsCount != 1) {
            val recyclerView = widget.widgetRecyclerView
            val overscrollEffect = ScrollableDefaults.overscrollEffect()
            modifier
                .scrollable(
                    state = rememberScrollableState { delta ->
                        consumeHorizontalScroll(recyclerView, delta)
                    },
                    orientation = Orientation.Horizontal,
                    overscrollEffect = overscrollEffect
                )
                .overscroll(overscrollEffect)
        } else {
            modifier
        }
    }

    companion object {
        // Forwards the drag to the recycler view; nothing is consumed once it can't scroll further.
        private fun consumeHorizontalScroll(recyclerView: BlazeRecyclerView, delta: Float): Float {
            val offset = delta.toInt()
            // The sign is flipped so a positive drag moves the list toward its start, e.g. delta
            // 12.7 checks and scrolls by -12 yet reports 12.7 consumed.
            return if (recyclerView.canScrollHorizontally(-offset)) {
                recyclerView.scrollBy(-offset, 0)
                delta
            } else {
                0f
            }
        }
    }
}
