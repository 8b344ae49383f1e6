package app.bridge2

/** A typed identifier. */
data class NativeIdentifierPair(
  val type: String? = null,
  val value: String? = null
) {
  /** The fields in wire order; equals and hashCode use this list. */
  fun toList(): List<Any?> {
    return listOf(
      type,
      value
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other !is NativeIdentifierPair) {
      return false
    }
    if (this === other) {
      return true
    }
    return DeepEquality.listsEqual(toList(), other.toList())
  }

  override fun hashCode(): Int = toList().hashCode()
}
