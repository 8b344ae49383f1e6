/*
 * Holds four optional address strings. toList fixes their order, and both equals and hashCode are
 * computed from that list.
 */
package app.bridge2

data class NativeAddress(
  val region: String? = null,
  val town: String? = null,
  val address: String? = null,
  val postcode: String? = null
) {
  companion object

  fun toList(): List<String?> {
    return listOf(
      region,
      town,
      address,
      postcode
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other !is NativeAddress) {
      return false
    }
    if (this === other) {
      return true
    }
    // Both lists are built in the same order, so fields are compared position by position.
    return DeepEquality.listsEqual(toList(), other.toList())
  }

  override fun hashCode(): Int = toList().hashCode()
}
