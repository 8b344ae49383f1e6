/*
 * Turns cursor rows into interaction records in two forms: a full one with time and payload, and a
 * summary holding only the id and delivery status. Both read columns by name and treat SQL NULL as
 * null. Both parse the status with DeliveryStatus.fromString. They return null rather than a
 * partial object when required fields are missing.
 */
package data.cursor

import android.database.Cursor
import interaction.db.DeliveryStatus
import interaction.db.InteractionDb
import interaction.db.InteractionRequestDb
import util.allNotNull

fun Cursor.toInteractionRecord(): InteractionDb? {
    val rowIdCol = getColumnIndex("row_id")
    val rowId = if (isNull(rowIdCol)) null else getString(rowIdCol)

    val interactionIdCol = getColumnIndex("interactionId")
    val interactionId = if (isNull(interactionIdCol)) null else getString(interactionIdCol)

    val statusCol = getColumnIndex("status")
    val status = if (isNull(statusCol)) null else getString(statusCol)

    val timeCol = getColumnIndex("time")
    val time = if (isNull(timeCol)) null else getString(timeCol)

    val tokenCol = getColumnIndex("token")
    val token = if (isNull(tokenCol)) null else getString(tokenCol)

    val actionCol = getColumnIndex("action")
    val action = if (isNull(actionCol)) null else getString(actionCol)

    // A row needs interactionId, status and time, plus at least one non-empty token or action;
    // token "" with a null action gives null. The !! below depend on this check passing.
    return if (allNotNull(interactionId, status, time) && (token.isNullOrEmpty().not() || action.isNullOrEmpty().not()))
        InteractionDb(rowId, interactionId!!, DeliveryStatus.fromString(status), time!!, token, action)
    else null
}

fun Cursor.toInteractionSummary(): InteractionRequestDb? {
    val rowIdCol = getColumnIndex("row_id")
    val rowId = if (isNull(rowIdCol)) null else getString(rowIdCol)

    val interactionIdCol = getColumnIndex("interactionId")
    val interactionId = if (isNull(interactionIdCol)) null else getString(interactionIdCol)

    val statusCol = getColumnIndex("status")
    val status = if (isNull(statusCol)) null else getString(statusCol)

    // Time, token and action are not read here, so a row lacking them still yields a summary.
    return if (allNotNull(interactionId, status))
        InteractionRequestDb(rowId, interactionId!!, DeliveryStatus.fromString(status))
    else null
}
