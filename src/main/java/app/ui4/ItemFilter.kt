/*
 * Keeps a StoriesFragment's lazily loaded members whose details have no parent and which are
 * LeafNodes; any other root type makes the cast throw.
 */
package app.ui4

import model.ItemSource
import model.LeafNode
import modelimpl.HeatSheetBinding
import modelimpl.StoriesFragment

abstract class ItemFilter {
    companion object {
        fun collectLeaves(root: ItemSource): Collection<Any> = (root as StoriesFragment).lazyData().value.members().filter { isLeaf(it) && it is LeafNode }

        private fun isLeaf(item: HeatSheetBinding): Boolean = !hasParent(item)

        private fun hasParent(item: HeatSheetBinding): Boolean = item.details().parent() != null
    }
}
