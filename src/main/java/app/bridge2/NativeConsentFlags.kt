package app.bridge2

/** The user's consent choices. */
data class NativeConsentFlags(
  val consentAd: Boolean,
  val consentAnalytics: Boolean,
  val consentPersonalization: Boolean
) {
  /** The fields in wire order; equals and hashCode use this list. */
  fun toList(): List<Any?> {
    return listOf(
      consentAd,
      consentAnalytics,
      consentPersonalization
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other !is NativeConsentFlags) {
      return false
    }
    if (this === other) {
      return true
    }
    return DeepEquality.listsEqual(toList(), other.toList())
  }

  override fun hashCode(): Int = toList().hashCode()
}
