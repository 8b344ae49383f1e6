/*
 * Holds one inbox message as it crosses the plugin channel. Equality and hashing go through the
 * ordered field list, so the extra map compares by content.
 */
package app.bridge2

/** One inbox message. */
data class NativeAppInboxMessage(
  val description: String,
  val id: String,
  val readStatus: String,
  val isReaded: Boolean,
  val title: String? = null,
  val channel: String? = null,
  val sentDate: String? = null,
  val expiredDate: String? = null,
  val extra: Map<Any?, Any?>? = null
) {
  /** The fields in wire order; equals and hashCode use this list. */
  fun toList(): List<Any?> {
    return listOf(
      description,
      id,
      readStatus,
      isReaded,
      title,
      channel,
      sentDate,
      expiredDate,
      extra
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other !is NativeAppInboxMessage) {
      return false
    }
    if (this === other) {
      return true
    }
    // Two messages whose extra maps are separate objects with equal entries therefore count as
    // equal.
    return DeepEquality.listsEqual(toList(), other.toList())
  }

  override fun hashCode(): Int = toList().hashCode()
}
