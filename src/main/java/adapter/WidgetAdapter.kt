/*
 * Shows a widget's items in a RecyclerView as ListAdapter rows, with DIFF working out what changed
 * between submitted lists. Each row is built in code by ItemBinding and styled on bind from
 * widgetLayout, which must be set before rows bind. A click reports the row's position at click
 * time, with its item, to onItemClicked. The adapter keeps the RecyclerView it is attached to in
 * recyclerView and clears it on detach.
 */
package adapter

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.models.getThumbnailUrl
import blaze.widgets.ui.getBorderStateStyle
import coil.load
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout
import widget.mapping.WidgetItemModel

/** The items of one widget: each a round picture with its title, styled by the widget's layout. */
class WidgetAdapter(
    private val onItemClicked: (position: Int, item: WidgetItemModel) -> Unit,
) : ListAdapter<WidgetItemModel, WidgetAdapter.ItemViewHolder>(DIFF) {

    /**
     * Sizes, spacing and item style for every row; while null, onBindViewHolder styles nothing and
     * sets no click listener.
     */
    var widgetLayout: BlazeWidgetLayout? = null
    /**
     * Set by onAttachedToRecyclerView and cleared by onDetachedFromRecyclerView, so the adapter
     * holds no list after leaving it.
     */
    var recyclerView: RecyclerView? = null

    /** The position whose picture is animating, or -1. */
    var animatedPosition: Int = -1

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(ItemBinding(parent))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        // Without a layout nothing is bound, so a recycled row keeps whatever an earlier bind gave
        // it.
        val layout = widgetLayout ?: return
        val style = layout.widgetItemStyle
        val binding = holder.binding
        // The row is exactly itemWidth wide and as tall as its content; the end and bottom margins
        // make the gaps between rows.
        binding.root.layoutParams = RecyclerView.LayoutParams(layout.itemWidth.toPx, RecyclerView.LayoutParams.WRAP_CONTENT).apply {
            marginEnd = layout.horizontalItemsSpacing.toPx
            bottomMargin = layout.verticalItemsSpacing.toPx
        }
        // The picture is a square of itemWidth on each side, which the oval outline then crops
        // into a circle.
        binding.thumbnailView.layoutParams = LinearLayout.LayoutParams(layout.itemWidth.toPx, layout.itemWidth.toPx)
        // The ring style is chosen per item by getBorderStateStyle, so every bind restyles it.
        val ring = style.image.border.getBorderStateStyle(item)
        binding.thumbnailView.setRing(ring.color, ring.width.toPx, ring.margin.toPx, ring.isVisible)
        // An empty URL becomes null, so Coil is given no data instead of an empty address.
        binding.thumbnailView.load(item.thumbnails.getThumbnailUrl(null).takeIf { it.isNotEmpty() })
        // Read and unread items take different title text styles.
        val text = if (item.isRead) style.title.readState else style.title.unreadState
        binding.titleView.text = item.title
        binding.titleView.visibility = if (style.title.isVisible) android.view.View.VISIBLE else android.view.View.GONE
        binding.titleView.setTextColor(text.textColor)
        binding.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text.textSize)
        binding.titleView.maxLines = text.maxLines
        binding.titleView.gravity = text.gravity
        // The position is read when the click happens, not captured at bind, because rows can move
        // after binding; NO_POSITION means the row is being removed or the list is mid-update, and
        // the click is dropped.
        binding.root.setOnClickListener {
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) onItemClicked(at, getItem(at))
        }
    }

    /** An item's views, built in code: the picture above its title. */
    class ItemBinding(parent: ViewGroup) {
        /**
         * Children stack in the order they are added, which puts the picture above the title, both
         * centred across the row.
         */
        val root = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        val thumbnailView = WidgetThumbnailView(parent.context).also { root.addView(it) }
        val titleView = TextView(parent.context).also { root.addView(it) }
    }

    class ItemViewHolder(val binding: ItemBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<WidgetItemModel>() {
            // Rows are matched by id; a matched row is rebound only when equals reports a change.
            override fun areItemsTheSame(oldItem: WidgetItemModel, newItem: WidgetItemModel) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: WidgetItemModel, newItem: WidgetItemModel) = oldItem == newItem
        }
    }
}
