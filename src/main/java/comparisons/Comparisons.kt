/*
 * Generic comparison helpers; compareValues orders null first and treats identical references as
 * equal.
 */
package comparisons

fun <T : Comparable<T>> naturalOrder(): Comparator<T> = NaturalOrderComparator as Comparator<T>

@Suppress("UNCHECKED_CAST")
fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int {
    if (a === b) return 0
    if (a == null) return -1
    if (b == null) return 1
    return (a as Comparable<Any>).compareTo(b)
}
