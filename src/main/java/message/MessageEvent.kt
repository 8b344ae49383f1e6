package message

/** Kind of a message event. */
enum class MessageEvent { DELIVERED, CLICKED, OPENED }
