package app.player

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import app.content.mapping.BlazePlaylist

internal object StoryItemDiffCallback : DiffUtil.ItemCallback<BlazePlaylist>() {

    override fun areItemsTheSame(oldItem: BlazePlaylist, newItem: BlazePlaylist): Boolean {
        // A playlist keeps its row identity by its id alone, even when its contents change.
        return oldItem.id == newItem.id
    }

    /**
     * Content comparison relies on BlazePlaylist's equals, so lint's equals warning is suppressed.
     */
    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: BlazePlaylist, newItem: BlazePlaylist): Boolean {
        return oldItem == newItem
    }
}
