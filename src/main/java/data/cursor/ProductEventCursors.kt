/*
 * Reads a ProductEvent from the current cursor row, keeping only impressions and clicks events
 * that have an occurrence time and a product id.
 */
package data.cursor

import android.database.Cursor
import product.EventType
import product.ProductEvent
import util.allNotNull

fun Cursor.toProductEvent(): ProductEvent? {
    // This column is named rowId, unlike the row_id read by the other cursor mappers.
    val rowIdCol = getColumnIndex("rowId")
    val rowId = if (isNull(rowIdCol)) null else getString(rowIdCol)

    val productIdCol = getColumnIndex("productId")
    val productId = if (isNull(productIdCol)) null else getString(productIdCol)

    val occurredCol = getColumnIndex("occurred")
    val occurred = if (isNull(occurredCol)) null else getString(occurredCol)

    val eventTypeCol = getColumnIndex("eventType")
    val eventTypeCode = if (isNull(eventTypeCol)) null else getString(eventTypeCol)
    // Codes are compared with the enum's toString, so any other code or a NULL column gives null,
    // and the row is dropped.
    val eventType = when (eventTypeCode) {
        EventType.IMPRESSIONS.toString() -> EventType.IMPRESSIONS
        EventType.CLICKS.toString() -> EventType.CLICKS
        else -> null
    }

    return if (!allNotNull(eventType, occurred, productId)) null else
        ProductEvent(rowId, eventType!!, occurred!!, productId!!)
}
