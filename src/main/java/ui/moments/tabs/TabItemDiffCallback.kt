/*
 * Compares tab items for ListAdapter's DiffUtil: two items are the same tab when their containerId
 * matches, and they are unchanged only when they are equal by equals.
 */
package ui.moments.tabs

import androidx.recyclerview.widget.DiffUtil
import com.ixsafen.blazesdk.features.moments.container.tabs.models.BlazeMomentsContainerTabItem

class TabItemDiffCallback : DiffUtil.ItemCallback<BlazeMomentsContainerTabItem>() {
    override fun areItemsTheSame(
        oldItem: BlazeMomentsContainerTabItem,
        newItem: BlazeMomentsContainerTabItem
    ): Boolean = oldItem.containerId == newItem.containerId

    override fun areContentsTheSame(
        oldItem: BlazeMomentsContainerTabItem,
        newItem: BlazeMomentsContainerTabItem
    ): Boolean = oldItem == newItem
}
