/*
 * Builds a DeliveryRecord from the current cursor row when messageId, deviceId, time and status
 * are all non-null, and otherwise returns null.
 */
package data.cursor

import android.database.Cursor
import messaging.DeliveryRecord
import messaging.MessageStatus
import util.allNotNull

fun Cursor.toMessageStatus(): DeliveryRecord? {
    val messageIdCol = getColumnIndex("messageId")
    val messageId = if (isNull(messageIdCol)) null else getString(messageIdCol)

    val deviceIdCol = getColumnIndex("deviceId")
    val deviceId = if (isNull(deviceIdCol)) null else getString(deviceIdCol)

    val timeCol = getColumnIndex("time")
    val time = if (isNull(timeCol)) null else getString(timeCol)

    val statusCol = getColumnIndex("status")
    val status = if (isNull(statusCol)) null else getString(statusCol)

    // The status value is only checked for presence, not parsed, and each record is built as
    // MessageStatus.OPENED.
    return if (allNotNull(messageId, deviceId, time, status))
        DeliveryRecord(messageId!!, deviceId!!, time!!, MessageStatus.OPENED)
    else null
}
