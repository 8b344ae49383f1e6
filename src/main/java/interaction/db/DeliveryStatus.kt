package interaction.db

/** Delivery state of an interaction. */
enum class DeliveryStatus {
    INITIALIZED,
    IN_PROGRESS,
    DELIVERED,
    CANCELLED;

    companion object {
        /** The status named by value; an unknown or missing name is INITIALIZED. */
        fun fromString(value: String?): DeliveryStatus = values().firstOrNull { it.name == value } ?: INITIALIZED
    }
}
