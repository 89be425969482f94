package app.collect

// Entry view of a map; membership checks are delegated to containsEntry.
abstract class MapEntrySet : AbstractMutableSet<Map.Entry<*, *>>() {

    /**
     * Final, so every contains call goes through containsEntry.
     */
    final override fun contains(element: Map.Entry<*, *>): Boolean {
        return containsEntry(element)
    }

    abstract fun containsEntry(element: Map.Entry<*, *>): Boolean

    abstract override fun remove(element: Map.Entry<*, *>): Boolean
}
