package event

/** Status of a message event. */
enum class EventStatus { DELIVERED, CLICKED, OPENED }
