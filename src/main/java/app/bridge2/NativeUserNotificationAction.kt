/*
 * Describes a notification action by optional id, custom data map and link. Equality and hashing
 * go through toList.
 */
package app.bridge2

data class NativeUserNotificationAction(
  val actionId: String? = null,
  val customData: Map<String, Any>? = null,
  val link: String? = null
) {
  companion object

  fun toList(): List<Any?> {
    return listOf(
      actionId,
      customData,
      link
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other !is NativeUserNotificationAction) {
      return false
    }
    if (this === other) {
      return true
    }
    return DeepEquality.listsEqual(toList(), other.toList())
  }

  /**
   * For customData, a Map's hashCode is the sum of its entries' hashes, so the map's key order
   * does not change the result.
   */
  override fun hashCode(): Int = toList().hashCode()
}
