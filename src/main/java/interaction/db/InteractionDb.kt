package interaction.db

/** A stored interaction. */
data class InteractionDb(
    val rowId: String?,
    val interactionId: String,
    val status: DeliveryStatus,
    val time: String,
    val token: String?,
    val action: String?,
)
