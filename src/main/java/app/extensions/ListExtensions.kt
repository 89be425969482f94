package app.extensions

/** Up to [count] items from [fromIndex] on; indexes past either end give fewer items, not an error. */
fun <T> List<T>.safeSubList(fromIndex: Int, count: Int): List<T> = drop(fromIndex.coerceAtLeast(0)).take(count.coerceAtLeast(0))
