package app.bridge2

/** One recommendation event. */
data class NativeRecomEvent(
  val type: RecomEventType,
  val variantId: String,
  val idVal: String
) {
  /** The fields in wire order; equals and hashCode use this list. */
  fun toList(): List<Any?> {
    return listOf(
      type,
      variantId,
      idVal
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other !is NativeRecomEvent) {
      return false
    }
    if (this === other) {
      return true
    }
    return DeepEquality.listsEqual(toList(), other.toList())
  }

  override fun hashCode(): Int = toList().hashCode()
}
