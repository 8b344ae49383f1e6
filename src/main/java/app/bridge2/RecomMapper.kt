/*
 * Converts org.json values into plain Kotlin lists and maps, and maps native bridge event types
 * into domain types. The two JSON helpers call each other for nested values; the mapping
 * extensions drop null keys and null items and turn empty results into null.
 */
package app.bridge2

import android.util.Pair
import app.domain.DeliveryStatus
import app.domain.RecomEvent
import app.domain.RecomEventItem
import app.domain.RecomFilterItem
import org.json.JSONArray
import org.json.JSONObject
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeParseException

object RecomMapper {

    /**
     * Reads by index; nested objects become maps and nested arrays become lists, recursively, and
     * other values are kept as JSONArray returns them.
     */
    fun jsonArrayToList(array: JSONArray): List<Any> {
        val list = mutableListOf<Any>()
        for (i in 0 until array.length()) {
            var value: Any = array[i]
            if (value is JSONObject) value = jsonObjectToMap(value)
            else if (value is JSONArray) value = jsonArrayToList(value)
            list.add(value)
        }
        return list
    }

    /**
     * mutableMapOf gives a LinkedHashMap, so keys keep the order in which json.keys() returns
     * them.
     */
    fun jsonObjectToMap(json: JSONObject): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        json.keys().forEach { key ->
            var value: Any? = json[key]
            if (value is JSONObject) value = jsonObjectToMap(value)
            else if (value is JSONArray) value = jsonArrayToList(value)
            map[key] = value
        }
        return map
    }

    /**
     * Drops entries with a null name and turns a null value list into an empty one. A null map, or
     * one with nothing left, gives null; for example, a null name mapped to [a] plus color mapped
     * to null gives one color filter with no values.
     */
    fun Map<String?, List<String>?>?.toFilterItems(): ArrayList<RecomFilterItem>? =
        this?.mapNotNullTo(ArrayList<RecomFilterItem>()) { (n, v) ->
            if (n == null) null
            else RecomFilterItem(n, v ?: emptyList())
        }?.takeIf { it.isNotEmpty() }

    fun NativeEcomEvent.toRecomEvent(): RecomEvent {
        // Matching ignores case and any unknown or null status falls back to INITIALIZED, so
        // delivered maps to DELIVERED.
        val parsedStatus = when (status?.uppercase()) {
            "INITIALIZED" -> DeliveryStatus.INITIALIZED
            "IN_PROGRESS" -> DeliveryStatus.IN_PROGRESS
            "DELIVERED" -> DeliveryStatus.DELIVERED
            "CANCELLED" -> DeliveryStatus.CANCELLED
            else -> DeliveryStatus.INITIALIZED
        }
        // Dates without a zone are taken in the system default zone
        val parsedDate: ZonedDateTime = try {
            ZonedDateTime.parse(date)
        } catch (e: DateTimeParseException) {
            // If this second parse also fails, its DateTimeParseException reaches the caller.
            LocalDateTime.parse(date).atZone(ZoneId.systemDefault())
        }
        // Null items are dropped and an empty item list becomes null. Attributes with a null key
        // are dropped.
        return RecomEvent(
            orderId = orderId,
            amount = amount,
            status = parsedStatus,
            date = parsedDate,
            currency = currency,
            storeId = storeId,
            storeName = storeName,
            city = city,
            country = country,
            shippingCost = shippingCost,
            discount = discount,
            tax = tax,
            paymentType = paymentType,
            channel = channel,
            note = note,
            reference = reference,
            sourceId = sourceId,
            sourceName = sourceName,
            items = items?.mapNotNullTo(ArrayList<RecomEventItem>()) { it?.toRecomEventItem() }
                ?.takeIf { it.isNotEmpty() },
            attributes = attributes?.mapNotNullTo(ArrayList<Pair<String, String>>()) { (k, v) ->
                if (k == null) null
                else {
                    // Values are joined with commas and a null list gives an empty string; for
                    // example, size with [S, M] gives Pair(size, "S,M").
                    Pair(k, v?.joinToString(",") ?: "")
                }

            },
            label = label,
        )
    }

    /**
     * Copies each item field one to one, with no conversion.
     */
    fun NativeEcomEventItem.toRecomEventItem(): RecomEventItem {
        return RecomEventItem(
            productId = productId,
            name = name,
            category = category,
            price = price,
            quantity = quantity,
            brand = brand,
            imageUrl = imageUrl,
            url = url,
        )
    }
}
