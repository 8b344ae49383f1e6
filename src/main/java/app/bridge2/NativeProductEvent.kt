/*
 * Carries a product event with a key, a numeric value and a default time. The optional data map
 * makes equality go through the deep field-list comparison.
 */
package app.bridge2

/** A product event. */
data class NativeProductEvent(
  val key: String,
  val value: Double,
  val defaultTime: Long,
  val attemptTime: Double? = null,
  val productId: String? = null,
  val notificationCheckSum: String? = null,
  val data: Map<Any?, Any?>? = null
) {
  /** The fields in wire order; equals and hashCode use this list. */
  fun toList(): List<Any?> {
    return listOf(
      key,
      value,
      defaultTime,
      attemptTime,
      productId,
      notificationCheckSum,
      data
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other !is NativeProductEvent) {
      return false
    }
    if (this === other) {
      return true
    }
    return DeepEquality.listsEqual(toList(), other.toList())
  }

  /**
   * Agrees with equals, because lists and maps hash by content.
   */
  override fun hashCode(): Int = toList().hashCode()
}
