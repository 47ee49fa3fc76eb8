/*
 * Returns the largest or smallest of one required value plus any varargs, folding with Math.max or
 * Math.min; with no extras, the first value is returned.
 */
package util.comparisons

fun maxOfFloat(first: Float, vararg other: Float): Float {
  var max = first
  for (e in other) max = Math.max(max, e)
  return max
}

fun maxOfInt(first: Int, vararg other: Int): Int {
  var max = first
  for (e in other) max = Math.max(max, e)
  return max
}

fun minOfFloat(first: Float, vararg other: Float): Float {
  var min = first
  for (e in other) min = Math.min(min, e)
  return min
}
