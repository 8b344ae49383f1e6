package app.bridge2

/** One page of inbox messages with the unread count (reply of getAppInboxMessages). */
data class NativeAppInboxMessageList(
  val messages: List<NativeAppInboxMessage?>,
  val unreadMessageCount: Long
) {
  /** The fields in wire order; equals and hashCode use this list. */
  fun toList(): List<Any?> {
    return listOf(
      messages,
      unreadMessageCount
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other !is NativeAppInboxMessageList) {
      return false
    }
    if (this === other) {
      return true
    }
    return DeepEquality.listsEqual(toList(), other.toList())
  }

  override fun hashCode(): Int = toList().hashCode()
}
