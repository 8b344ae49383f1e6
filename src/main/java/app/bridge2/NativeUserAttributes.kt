/*
 * Holds optional user profile attributes, including phone and email, with a nested NativeAddress
 * and custom fields. As in the sibling classes, equals and hashCode both go through toList.
 */
package app.bridge2

data class NativeUserAttributes(
  val phone: String? = null,
  val email: String? = null,
  val firstName: String? = null,
  val lastName: String? = null,
  val languageCode: String? = null,
  val marketId: String? = null,
  val timeZone: String? = null,
  val address: NativeAddress? = null,
  val fields: List<NativeUserCustomField>? = null
) {
  companion object

  /**
   * Equality and hashing depend on this position order, so a new property must be appended here to
   * take part in them.
   */
  fun toList(): List<Any?> {
    return listOf(
      phone,
      email,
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
    if (other !is NativeUserAttributes) {
      return false
    }
    if (this === other) {
      return true
    }
    return DeepEquality.listsEqual(toList(), other.toList())
  }

  override fun hashCode(): Int = toList().hashCode()
}
