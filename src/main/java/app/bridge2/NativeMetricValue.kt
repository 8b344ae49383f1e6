package app.bridge2

/** A metric value. */
data class NativeMetricValue(
  val id: String,
  val idReqCount: Double,
  val filesize_zero_or_negative_for_adaptive: Boolean,
  val headers: Map<Any?, Any?>? = null
) {
  /** The fields in wire order; equals and hashCode use this list. */
  fun toList(): List<Any?> {
    return listOf(
      id,
      idReqCount,
      filesize_zero_or_negative_for_adaptive,
      headers
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other !is NativeMetricValue) {
      return false
    }
    if (this === other) {
      return true
    }
    return DeepEquality.listsEqual(toList(), other.toList())
  }

  override fun hashCode(): Int = toList().hashCode()
}
