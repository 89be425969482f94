/*
 * Feeds SlideModel items to a RecyclerView. Each new row inflates the slide item layout, finds its
 * two text views and background image, and wraps them in an ItemSlideBinding held by a
 * SlideViewHolder. On bind, the item at that position is passed to the holder. List diffing uses
 * the shared SlideDiffCallback instance.
 */
package ui.slides

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.viewbinding.ViewBindings
import com.ixsafen.blazesdk.custom_views.BlazeTextView
import databinding.ItemSlideBinding
import app.res.LayoutIds
import app.res.ViewIds
import slides.SlideModel

class SlideAdapter : ListAdapter<SlideModel, SlideViewHolder>(
    SlideDiffCallback.instance
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlideViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        val view =
            LayoutInflater.from(parent.context).inflate(LayoutIds.itemSlide, parent, false)
        // Each child view is looked up in turn; the id of the first missing one is reported.
        var id = ViewIds.blazeFirstTimeSlideDescription
        val description = ViewBindings.findChildViewById<BlazeTextView>(view, id)
        if (description != null) {
            id = ViewIds.blazeFirstTimeSlideHeader
            val header = ViewBindings.findChildViewById<BlazeTextView>(view, id)
            if (header != null) {
                id = ViewIds.background
                val background = ViewBindings.findChildViewById<ImageView>(view, id)
                if (background != null) {
                    // The root view must be a ConstraintLayout; any other root type fails this
                    // cast.
                    val binding = ItemSlideBinding(view as ConstraintLayout, description, header, background)
                    return SlideViewHolder(
                        binding
                    )
                }
            }
        }
        // id still holds the lookup that failed, so the message names the first missing child
        // view. No holder is returned in that case.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onBindViewHolder(holder: SlideViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
}
