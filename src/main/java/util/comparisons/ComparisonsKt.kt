/*
 * Null-aware comparison helpers. compareNullable orders null before any non-null value, and
 * compareBy applies each selector in turn, returning the first non-zero result.
 */
package util.comparisons

@Suppress("UNCHECKED_CAST")
fun <T : Comparable<*>> compareNullable(first: T?, second: T?): Int {
  // The identity check also covers the case where both values are null.
  if (first === second) return 0
  if (first == null && second != null) return -1
  if (first != null && second == null) return 1

  return (first as Comparable<Any>).compareTo(second!!)
}

fun <T> compareBy(first: T, second: T, vararg selectors: (T) -> Comparable<*>?): Int {
  // At least one selector is required; with none, require throws IllegalArgumentException.
  require(selectors.size > 0)
  return compareByFunctions(first, second, selectors)
}

@Suppress("UNCHECKED_CAST")
fun <T> compareByFunctions(
  first: T, second: T,
  functions: Array<out (T) -> Comparable<*>?>
): Int {
  for (fn in functions) {
    val v1 = fn(first) as Comparable<Any?>?
    val v2 = fn(second) as Comparable<Any?>?
    val result = compareNullable(v1, v2)
    if (result != 0) return result
  }
  return 0
}

@Suppress("UNCHECKED_CAST")
fun <T : Comparable<T>> naturalOrder(): Comparator<T> {
  return NaturalOrderComparator as Comparator<T>
}
