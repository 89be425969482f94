/*
 * Turns indexOf's -1 for a missing item into null.
 */
package app.view

internal fun <T> Iterable<T>.indexOfOrNull(item: T): Int? =
    indexOf(item).takeIf { it >= 0 }
