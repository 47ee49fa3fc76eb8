package util.comparisons

/**
 * Compares two values by their own natural order.
 */
object NaturalOrderComparator : Comparator<Comparable<Any>> {
  override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)
}
