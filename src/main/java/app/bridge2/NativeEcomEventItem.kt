package app.bridge2

/** One item of an e-commerce event (type code 154). */
data class NativeEcomEventItem(
  val productId: String,
  val name: String,
  val category: String,
  val price: Double,
  val quantity: Double,
  val brand: String,
  val imageUrl: String? = null,
  val url: String? = null
) {
  /** The fields in wire order; equals and hashCode use this list. */
  fun toList(): List<Any?> {
    return listOf(
      productId,
      name,
      category,
      price,
      quantity,
      brand,
      imageUrl,
      url
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other !is NativeEcomEventItem) {
      return false
    }
    if (this === other) {
      return true
    }
    return DeepEquality.listsEqual(toList(), other.toList())
  }

  override fun hashCode(): Int = toList().hashCode()
}
