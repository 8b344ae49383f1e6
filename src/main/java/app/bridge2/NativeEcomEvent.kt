/*
 * Carries an order event from Dart: order id, amount, status and date are required, and store,
 * cost and item details are optional. Equality and hashing run over the ordered field list.
 */
package app.bridge2

/** An e-commerce (order) event; RecomMapper maps it to the domain event. */
data class NativeEcomEvent(
  val orderId: String,
  val amount: Double,
  val status: String,
  val date: String,
  val currency: String? = null,
  val storeId: String? = null,
  val storeName: String? = null,
  val city: String? = null,
  val country: String? = null,
  val shippingCost: Double? = null,
  val discount: Double? = null,
  val tax: Double? = null,
  val paymentType: String? = null,
  val channel: String? = null,
  val note: String? = null,
  val reference: String? = null,
  val sourceId: String? = null,
  val sourceName: String? = null,
  val label: String? = null,
  val items: List<NativeEcomEventItem?>? = null,
  val attributes: Map<String?, List<String>?>? = null
) {
  /** The fields in wire order; equals and hashCode use this list. */
  fun toList(): List<Any?> {
    // Amount and the optional Double fields compare with equals, so NaN equals NaN, while 0.0 and
    // -0.0 differ.
    return listOf(
      orderId,
      amount,
      status,
      date,
      currency,
      storeId,
      storeName,
      city,
      country,
      shippingCost,
      discount,
      tax,
      paymentType,
      channel,
      note,
      reference,
      sourceId,
      sourceName,
      label,
      items,
      attributes
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other !is NativeEcomEvent) {
      return false
    }
    if (this === other) {
      return true
    }
    // Items compare element by element, and the attributes map compares by key with each value
    // list by content, so separately decoded copies of one order match.
    return DeepEquality.listsEqual(toList(), other.toList())
  }

  override fun hashCode(): Int = toList().hashCode()
}
