/*
 * Holds a required key and an optional value. It has no toList, so equals and hashCode each build
 * the list [key, value] inline.
 */
package app.bridge2

data class NativeUserCustomField(
  val key: String,
  val value: String? = null
) {
  companion object {}

  override fun equals(other: Any?): Boolean {
    if (other !is NativeUserCustomField) {
      return false
    }
    if (this === other) {
      return true
    }
    return DeepEquality.listsEqual(listOf(key, value), listOf(other.key, other.value))
  }

  override fun hashCode(): Int = listOf(key, value).hashCode()
}
