package app.bridge2

/** Which callbacks an in-app message reported. */
data class NativeAdCallbackTask(
  val imp: Boolean,
  val click: Boolean,
  val done: Boolean
) {
  /** The fields in wire order; equals and hashCode use this list. */
  fun toList(): List<Any?> {
    return listOf(
      imp,
      click,
      done
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other !is NativeAdCallbackTask) {
      return false
    }
    if (this === other) {
      return true
    }
    return DeepEquality.listsEqual(toList(), other.toList())
  }

  override fun hashCode(): Int = toList().hashCode()
}
