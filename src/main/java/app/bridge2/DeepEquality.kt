/*
 * Structural equality for the message data classes; it recurses into object arrays, lists and
 * maps.
 */
package app.bridge2

/** Deep equality of message fields: arrays, lists and maps by content, other values by equals. */
object DeepEquality {
  fun listsEqual(a: Any?, b: Any?): Boolean {
    if (a is ByteArray && b is ByteArray) return a.contentEquals(b)
    if (a is IntArray && b is IntArray) return a.contentEquals(b)
    if (a is LongArray && b is LongArray) return a.contentEquals(b)
    if (a is DoubleArray && b is DoubleArray) return a.contentEquals(b)
    if (a is Array<*> && b is Array<*>) return a.size == b.size && a.indices.all { listsEqual(a[it], b[it]) }
    if (a is List<*> && b is List<*>) return a.size == b.size && a.indices.all { listsEqual(a[it], b[it]) }
    if (a is Map<*, *> && b is Map<*, *>) {
      // Sizes must match, and every key of a must be in b with a deep-equal value. containsKey
      // keeps a missing key apart from a key that holds null.
      return a.size == b.size && a.all { (k, v) -> b.containsKey(k) && listsEqual(v, b[k]) }
    }
    return a == b
  }
}
