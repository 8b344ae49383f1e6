package app.domain

import android.util.Pair
import java.time.ZonedDateTime

/** An order event as the recommendation SDK records it. */
data class RecomEvent(
    val orderId: String,
    val amount: Double,
    val status: DeliveryStatus,
    val date: ZonedDateTime,
    val currency: String?,
    val storeId: String?,
    val storeName: String?,
    val city: String?,
    val country: String?,
    val shippingCost: Double?,
    val discount: Double?,
    val tax: Double?,
    val paymentType: String?,
    val channel: String?,
    val note: String?,
    val reference: String?,
    val sourceId: String?,
    val sourceName: String?,
    val items: ArrayList<RecomEventItem>?,
    val attributes: ArrayList<Pair<String, String>>?,
    val label: String?,
)
