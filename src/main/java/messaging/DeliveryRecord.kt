package messaging

/** A stored inbox-message status. */
data class DeliveryRecord(val messageId: String, val deviceId: String, val time: String, val status: MessageStatus)
