/*
 * String extensions in which compareVersionTo does the comparing, and the equality and range
 * checks only test the sign of its result.
 */
package app.version

/*
 * Comparison of dotted version strings ("1.16.3") part by part as numbers; a missing part counts
 * as 0, so "1.16" equals "1.16.0".
 */

private fun String.versionParts(): List<Int> = trim().split('.').map { it.trim().toIntOrNull() ?: 0 }

/** Negative, zero or positive as this version is older than, equal to or newer than [other]. */
fun String.compareVersionTo(other: String): Int {
    val a = versionParts()
    val b = other.versionParts()
    for (i in 0 until maxOf(a.size, b.size)) {
        // "1.16.3" against "1.9" returns 16 - 9 = 7, the first non-zero difference itself; a
        // non-numeric part such as "3-beta" counts as 0.
        val diff = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
        if (diff != 0) return diff
    }
    return 0
}

fun String.isVersionEqualTo(other: String): Boolean = compareVersionTo(other) == 0

/** Whether this version lies within [min, max]; a null bound leaves that side open. */
fun String.isVersionInRange(min: String?, max: String?): Boolean =
    (min == null || compareVersionTo(min) >= 0) && (max == null || compareVersionTo(max) <= 0)
