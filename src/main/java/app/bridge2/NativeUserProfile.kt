package app.bridge2

/** A push notification's payload sent to Dart (type code 132). */
data class NativeUserProfile(
  val id: String?,
  val title: String?,
  val body: String?,
  val data: Map<String, String>
) {
  /** The fields in wire order; equals and hashCode use this list. */
  fun toList(): List<Any?> {
    return listOf(
      id,
      title,
      body,
      data
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other !is NativeUserProfile) {
      return false
    }
    if (this === other) {
      return true
    }
    return DeepEquality.listsEqual(toList(), other.toList())
  }

  override fun hashCode(): Int = toList().hashCode()
}
