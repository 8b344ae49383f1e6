package app.bridge2

/** One parameter of a custom event. */
data class NativeCustomEventParameter(
  val name: String,
  val value: String? = null
) {
  /** The fields in wire order; equals and hashCode use this list. */
  fun toList(): List<Any?> {
    return listOf(
      name,
      value
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other !is NativeCustomEventParameter) {
      return false
    }
    if (this === other) {
      return true
    }
    return DeepEquality.listsEqual(toList(), other.toList())
  }

  override fun hashCode(): Int = toList().hashCode()
}
