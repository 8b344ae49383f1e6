package app.bridge2

/** A custom event sent from Dart. */
data class NativeCustomEvent(
  val id: String,
  val eventName: String,
  val systemProperties: List<NativeCustomEventParameter?>,
  val uuid: Boolean
) {
  /** The fields in wire order; equals and hashCode use this list. */
  fun toList(): List<Any?> {
    return listOf(
      id,
      eventName,
      systemProperties,
      uuid
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other !is NativeCustomEvent) {
      return false
    }
    if (this === other) {
      return true
    }
    return DeepEquality.listsEqual(toList(), other.toList())
  }

  override fun hashCode(): Int = toList().hashCode()
}
