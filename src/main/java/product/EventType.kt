package product

/** Kind of a product event. */
enum class EventType { IMPRESSIONS, CLICKS }
