/*
 * Shows placeholder skeleton items whose sizing depends on a grid or row view type. The items are
 * Unit, so the list only sets how many placeholders appear. Each holder inflates SkeletonBinding
 * and sets its layout params once when it is created. Binding passes the size provider, the view
 * type and the current widgetLayout to skeletonView.bind.
 */
package app.skeleton

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.style.widgets.BlazeViewType
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout
import ui.ViewSizeProvider
import databinding.SkeletonBinding

class SkeletonAdapter(
    val containerSizeProvider: ViewSizeProvider,
    var widgetLayout: BlazeWidgetLayout,
    val blazeViewType: BlazeViewType,
) : ListAdapter<Unit, RecyclerView.ViewHolder>(
        SkeletonDiffCallback(),
    ) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = SkeletonBinding.inflate(inflater, parent, false)
        return SkeletonViewHolder(containerSizeProvider, binding)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        (holder as SkeletonViewHolder).let { viewHolder ->
            try {
                // Every position binds the same way, because the Unit items carry no data.
                viewHolder.binding.skeletonView.bind(viewHolder.containerSizeProvider, blazeViewType, widgetLayout)
            } catch (e: Throwable) {
                // The throwable goes to the SDK-wide catcher with a null second argument instead
                // of propagating out of the bind.
                BlazeSDK.globalThrowableCatcher.invoke(e, null)
            }
        }
    }

    /**
     * It is inner so that its init block can read the adapter's blazeViewType.
     */
    inner class SkeletonViewHolder(
        val containerSizeProvider: ViewSizeProvider,
        val binding: SkeletonBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            // This runs once per holder. Because blazeViewType is a val, every holder from this
            // adapter gets the same layout mode.
            when (blazeViewType) {
                BlazeViewType.GRID_VIEW -> {
                    // The container matches the parent's width and the skeleton view fills the container
                    binding.container.layoutParams.width = MATCH_PARENT
                    binding.container.layoutParams.height = WRAP_CONTENT

                    binding.skeletonView.layoutParams.width = MATCH_PARENT
                    binding.skeletonView.layoutParams.height = MATCH_PARENT
                }

                BlazeViewType.ROW_VIEW -> {
                    // Widths wrap their content while heights match the parent
                    binding.container.layoutParams.width = WRAP_CONTENT
                    binding.container.layoutParams.height = MATCH_PARENT

                    binding.skeletonView.layoutParams.width = WRAP_CONTENT
                    binding.skeletonView.layoutParams.height = MATCH_PARENT
                }
            }
        }
    }
}
