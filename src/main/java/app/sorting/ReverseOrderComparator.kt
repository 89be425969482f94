/*
 * Singleton comparator that swaps its arguments before compareTo to sort in descending order.
 * reversed() hands back the NaturalOrderComparator singleton.
 */
package app.sorting

import java.util.Comparator

internal object ReverseOrderComparator : Comparator<Comparable<Any?>> {
    fun compareReverse(a: Comparable<Any?>, b: Comparable<Any?>): Int = b.compareTo(a)
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int {
        return compareReverse(a,b)
    }

    override fun reversed(): Comparator<Comparable<Any?>> = NaturalOrderComparator

}
