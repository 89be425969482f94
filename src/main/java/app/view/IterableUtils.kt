package app.view

/** The index of [item] in this list, or null when it is not in it. */
fun <T> List<T>.indexOfOrNull(item: T): Int? = indexOf(item).takeIf { it >= 0 }
