/*
 * Holds optional profile attributes for a user, with no phone or email fields. It nests a
 * NativeAddress and a list of custom fields, and equality and hashing go through toList.
 */
package app.bridge2

data class NativeAnonymousUserAttributes(
  val firstName: String? = null,
  val lastName: String? = null,
  val languageCode: String? = null,
  val marketId: String? = null,
  val timeZone: String? = null,
  val address: NativeAddress? = null,
  val fields: List<NativeUserCustomField>? = null
) {
  companion object

  fun toList(): List<Any?> {
    return listOf(
      firstName,
      lastName,
      languageCode,
      marketId,
      timeZone,
      address,
      fields
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other !is NativeAnonymousUserAttributes) {
      return false
    }
    if (this === other) {
      return true
    }
    return DeepEquality.listsEqual(toList(), other.toList())
  }

  /**
   * Hashing a List combines its elements' hashCodes, so address contributes its own toList-based
   * hash.
   */
  override fun hashCode(): Int = toList().hashCode()
}
