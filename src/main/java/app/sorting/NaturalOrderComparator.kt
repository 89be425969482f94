/*
 * Singleton comparator that defers to each value's own compareTo. Its reversed() returns the
 * ReverseOrderComparator singleton rather than a wrapper.
 */
package app.sorting

import java.util.Comparator

internal object NaturalOrderComparator : Comparator<Comparable<Any?>> {
    fun compareNatural(a: Comparable<Any?>, b: Comparable<Any?>): Int = a.compareTo(b)
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int {
        return compareNatural(a,b)
    }

    override fun reversed(): Comparator<Comparable<Any?>> = ReverseOrderComparator

}
