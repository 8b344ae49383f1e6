package product

/** A stored product event. */
data class ProductEvent(val rowId: String?, val eventType: EventType, val occurred: String, val productId: String)
