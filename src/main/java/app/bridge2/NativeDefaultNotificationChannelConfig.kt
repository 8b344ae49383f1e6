/*
 * Holds optional settings for a default notification channel; equality and hashing both go through
 * toList, so fields compare in declaration order via DeepEquality.
 */
package app.bridge2

data class NativeDefaultNotificationChannelConfig(
    val name: String? = null,
    val description: String? = null,
    val showBadge: Boolean? = null,
    val lightsEnabled: Boolean? = null,
    val vibrationEnabled: Boolean? = null,
) {
  companion object {}

  /**
   * Field order here defines both equality and hash, so any new field must be appended to this
   * list as well.
   */
  fun toList(): List<Any?> {
    return listOf(
        name,
        description,
        showBadge,
        lightsEnabled,
        vibrationEnabled,
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other !is NativeDefaultNotificationChannelConfig) {
      return false
    }
    if (this === other) {
      return true
    }
    return DeepEquality.listsEqual(toList(), other.toList())
  }

  override fun hashCode(): Int = toList().hashCode()
}
