/*
 * Tells DiffUtil that two slides are the same item, and have the same contents, only when they are
 * equal. A single shared instance is exposed for adapters.
 */
package ui.slides

import androidx.recyclerview.widget.DiffUtil
import slides.SlideModel

class SlideDiffCallback : DiffUtil.ItemCallback<SlideModel>() {

    override fun areItemsTheSame(oldItem: SlideModel, newItem: SlideModel): Boolean =
        oldItem == newItem

    override fun areContentsTheSame(oldItem: SlideModel, newItem: SlideModel): Boolean =
        oldItem == newItem


    companion object {
        @JvmField
        val instance = SlideDiffCallback()
    }
}
