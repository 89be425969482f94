/*
 * Picks the minimum or maximum of one required value plus any number of extras. With no extras,
 * the first argument is returned unchanged.
 */
package app.sorting

internal abstract class NumberUtils: ComparatorUtils(){
    companion object{
        fun minFloat(a: Float, vararg other: Float): Float {
            var min = a
            for (item in other) {
                // minOf on floats propagates NaN, so any NaN argument makes the result NaN.
                min = minOf(min, item)
            }
            return min
        }
        fun maxFloat(a: Float, vararg other: Float): Float {
            var max = a
            for (item in other) {
                max = maxOf(max, item)
            }
            return max
        }
        fun maxInt(a: Int, vararg other: Int): Int {
            var max = a
            for (item in other) {
                max = maxOf(max, item)
            }
            return max
        }

        fun <T : Comparable<T>> maxComparable(a: T, b: T): T {
            // When both values compare equal, a is returned.
            if (a >= b) return a
            return b
        }
    }

}
