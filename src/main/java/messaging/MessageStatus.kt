package messaging

/** Status of an inbox message. */
enum class MessageStatus { OPENED }
