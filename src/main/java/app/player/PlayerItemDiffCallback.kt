/*
 * DiffUtil rules for playable items: identity is decided by id, and content by equality.
 */
package app.player

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import app.content.mapping.Playable

internal object PlayerItemDiffCallback : DiffUtil.ItemCallback<Playable>() {

    override fun areItemsTheSame(oldItem: Playable, newItem: Playable): Boolean {
        return oldItem.id == newItem.id
    }

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: Playable, newItem: Playable): Boolean {
        // Relies on Playable's equals; the lint warning about this is suppressed.
        return oldItem == newItem
    }
}
