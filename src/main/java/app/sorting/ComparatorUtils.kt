/*
 * Builds comparators that order objects by a list of key selectors, checking later keys only when
 * earlier ones tie. Every key comparison puts null before any non-null value.
 */
package app.sorting

import java.util.Comparator

internal abstract class ComparatorUtils{

    companion object {
        private fun <T> compareWithSelectors(ls:Array<out (T) -> Comparable<*>?>,o:T,o1: T):Int{
            return compareBySelectors(o,o1,ls)
        }
        fun <T> compareBy(vararg selectors: (T) -> Comparable<*>?): Comparator<T> {
            // An empty selector list throws IllegalArgumentException.
            require(selectors.size > 0)
            return Comparator { o, o1 ->
                compareWithSelectors(selectors, o, o1)
            }
        }

        @Suppress("UNCHECKED_CAST")
        fun compareNullsFirst(a: Comparable<*>?, b: Comparable<*>?): Int = when {
            a === b -> 0
            a == null -> -1
            b == null -> 1
            else -> (a as Comparable<Any>).compareTo(b)
        }


        /**
         * With selectors (age, name), comparing (30,"b") with (30,"a") ties on age, so the result
         * comes from name and is positive.
         */
        private fun <T> compareBySelectors(o: T, o1: T,ls:Array<out (T) -> Comparable<*>?>):Int {
            for (l in ls) {
                val result = compareNullsFirst(l(o), l(o1))
                if (result != 0) return result
            }
            return 0
        }
        fun <T : Comparable<T>> naturalOrder(): Comparator<T> = NaturalOrderComparator as Comparator<T>
    }

}
