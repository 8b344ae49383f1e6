package app.domain

/** Delivery state of an order event. */
enum class DeliveryStatus { INITIALIZED, IN_PROGRESS, DELIVERED, CANCELLED }
