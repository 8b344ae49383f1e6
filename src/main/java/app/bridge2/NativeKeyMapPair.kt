package app.bridge2

/** A key with a map value. */
data class NativeKeyMapPair(
  val key: String,
  val value: Map<Any?, Any?>? = null
) {
  /** The fields in wire order; equals and hashCode use this list. */
  fun toList(): List<Any?> {
    return listOf(
      key,
      value
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other !is NativeKeyMapPair) {
      return false
    }
    if (this === other) {
      return true
    }
    return DeepEquality.listsEqual(toList(), other.toList())
  }

  override fun hashCode(): Int = toList().hashCode()
}
