package interaction.db

/** The id and status of a stored interaction. */
data class InteractionRequestDb(val rowId: String?, val interactionId: String, val status: DeliveryStatus)
