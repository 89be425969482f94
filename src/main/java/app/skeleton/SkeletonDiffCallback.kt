/*
 * Reports every Unit item as a different item, so DiffUtil never pairs old skeleton items with new
 * ones.
 */
package app.skeleton

import androidx.recyclerview.widget.DiffUtil

class SkeletonDiffCallback : DiffUtil.ItemCallback<Unit>() {
    override fun areItemsTheSame(
        oldItem: Unit,
        newItem: Unit,
    ): Boolean {
        return false
    }

    override fun areContentsTheSame(
        oldItem: Unit,
        newItem: Unit,
    ): Boolean {
        return false
    }
}
