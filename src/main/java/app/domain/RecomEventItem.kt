package app.domain

/** One item of an order event. */
data class RecomEventItem(
    val productId: String,
    val name: String,
    val category: String,
    val price: Double,
    val quantity: Double,
    val brand: String,
    val imageUrl: String?,
    val url: String?,
)
