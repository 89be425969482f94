/*
 * Runs the widget's visible-item tracking again on each scroll callback, so items are tracked as
 * the list moves.
 */
package blaze.widgets.ui

import androidx.recyclerview.widget.RecyclerView
import com.ixsafen.blazesdk.widgets.ui.BlazeBaseWidget

internal class WidgetScrollListener(private val widget: BlazeBaseWidget) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        widget.trackVisibleItems()
    }
}
