/*
 * Supplies one inline moments player for each tab item in a paged list. Each bind builds a new
 * player for the item. The player at selectedIndex is embedded live and every other bound position
 * gets a placeholder. Players report back through a TabsPlayerDelegate that wraps this adapter,
 * and their first-slide callbacks hide or show the tab bar through the constructor lambdas. A
 * detached view falls back to a placeholder, and a recycled one has its player container disposed.
 */
package ui.moments.tabs

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ixsafen.blazesdk.delegates.BlazePlayerContainerTabsDelegate
import com.ixsafen.blazesdk.features.moments.container.tabs.models.BlazeMomentsContainerTabItem
import com.ixsafen.blazesdk.features.moments.inline.BlazeMomentsInlinePlayer
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle
import databinding.LayoutTabItemBinding

class MomentsTabAdapter(
    private val playerStyle: BlazeMomentsPlayerStyle,
    val containerTabsDelegate: BlazePlayerContainerTabsDelegate,
    val notifyTabLayoutShouldShow: () -> Unit,
    private val notifyTabLayoutShouldHide: () -> Unit,
    val getSourceIdForTabsDelegate: (String?) -> String,
    private val lifecycleOwner: LifecycleOwner,
    private val storeOwner: ViewModelStoreOwner

) : ListAdapter<BlazeMomentsContainerTabItem, MomentsTabAdapter.TabViewHolder>(DIFF_CALLBACK) {

    /**
     * Position whose player is embedded live; while null, every bound holder shows a placeholder.
     * TabsPlayerDelegate also reads it to find the selected container id.
     */
    var selectedIndex: Int? = null
    /**
     * Last holder bound at each position; binding the same position again overwrites the entry.
     */
    private val holders = mutableMapOf<Int, TabViewHolder>()
    companion object {
        val DIFF_CALLBACK = TabItemDiffCallback()
    }

    fun getTabItem(position: Int): BlazeMomentsContainerTabItem = getItem(position)

    /**
     * Disposes the holder's player container and removes every map entry that points at this
     * holder, so a recycled holder is no longer mapped to a position.
     */
    private fun releaseHolder(holder: TabViewHolder) {
        super.onViewRecycled(holder)
        holder.player?.disposeContainer()
        holders.values.removeAll { it == holder }
    }
    override fun onBindViewHolder(
        holder: TabViewHolder,
        position: Int
    ) {
        val item = getItem(position)
        // Each bind replaces the holder's player reference with a new one built for this item.
        holder.createPlayer(item)
        holders[position] = holder

        when {
            // Example: with selectedIndex 2, position 2 calls embedPlayer(true) and positions 0, 1
            // and 3 embed placeholders; with selectedIndex null, every position embeds a
            // placeholder.
            selectedIndex == null || position != selectedIndex -> {
                holder.player?.embedPlaceholder()
            }
            else -> {
                holder.player?.embedPlayer(true)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TabViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding: LayoutTabItemBinding = LayoutTabItemBinding.inflate(inflater, parent, false)
        return TabViewHolder(binding)
    }

    override fun onViewDetachedFromWindow(holder: TabViewHolder) {
        // The placeholder goes in before super runs, so a page that leaves the window no longer
        // holds the live player.
        holder.player?.embedPlaceholder()
        super.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: TabViewHolder) {
       releaseHolder(holder)
    }

    inner class TabViewHolder(
        private val binding: LayoutTabItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        var player: BlazeMomentsInlinePlayer? = null

        /**
         * Every player gets its own TabsPlayerDelegate around this adapter, plus the item's
         * container id, data source, ordering flag, cache policy level and ads config.
         */
        fun createPlayer(item: BlazeMomentsContainerTabItem) {
            player = BlazeMomentsInlinePlayer(
                lifecycleOwner,
                storeOwner,
                binding.root,
                item.containerId,
                item.shouldOrderMomentsByReadStatus,
                item.dataSource,
                playerStyle,
                TabsPlayerDelegate(this@MomentsTabAdapter),
                item.cachePolicyLevel,
                item.momentsAdsConfigType
            )
            // The first slide's start hides the tab layout and its dismissal shows it again.
            player?.setOnFirstTimeSlideStarted {
                notifyTabLayoutShouldHide()
            }
            player?.setOnFirstTimeSlideDismissed {
                notifyTabLayoutShouldShow()
            }
        }
    }
}
