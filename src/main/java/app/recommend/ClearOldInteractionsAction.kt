/*
 * Handles in-app interactions whose time is earlier than a cutoff, and logs how many were removed
 * for each interaction id. It formats the cutoff with TimeFormatter, passes a selection on the
 * time column to t_2.G, and walks the returned cursor. Readable rows are collected into a list.
 * Unreadable rows are deleted one at a time by row_id. After the cursor is closed, the same
 * selection is passed to t_2.p, and the collected list drives the count logs.
 */
package app.recommend

import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import app.log.LogEntry
import app.log.PlatformLogLevel
import app.util.Logger2
import app.util.TimeFormatter
import com.google.mlkit.nl.translate.internal.t_2
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation
import database.dao.InteractionDao
import database.migrations.DatabaseWriter
import interaction.db.InAppInteractionDb
import mapping.InteractionCursorMapper
import text.StringConcat
import java.time.ZonedDateTime

class ClearOldInteractionsAction(
    private val owner: InAppInteractionManager,
    private val time: ZonedDateTime,
) : () -> Unit {
    override fun invoke() {
        val outdatedTime = TimeFormatter.format(time)
        // The owner's interactionStore must be an InteractionDao; otherwise this cast throws
        // before any database work starts.
        val dao = owner.interactionStore as InteractionDao
        val db = dao.db
        Logger2.debug(InteractionDao.TAG, "deleteInteractionByTime(): ", "outdatedTime = [", outdatedTime, "]")
        // The formatted cutoff is embedded directly in single quotes in the selection rather than
        // passed as a selection argument, and the same string is reused for t_2.p below.
        val selection = "time < '$outdatedTime'"
        // Holds every row the mapper could read; this list is used only for the count logs at the
        // end.
        val removed = ArrayList<InAppInteractionDb>()
        var cursor: Cursor? = null
        try {
            cursor = t_2.G(
                dao.db, "InAppInteraction",
                arrayOf(
                    "row_id", "timeStamp", "interactionId", "time", "instanceId", "status",
                    "statusDescription"
                ), selection, null, null, null, 248
            )
            // Each row goes one of three ways: readable rows are kept, unreadable rows with a
            // row_id are deleted, and unreadable rows with a NULL row_id are only logged.
            while (cursor.moveToNext()) {
                val interaction = InteractionCursorMapper.readInteraction(cursor)
                if (interaction != null) {
                    removed.add(interaction)
                    continue
                }
                // Rows that cannot be read are invalid and get removed
                val rowIdIndex = cursor.getColumnIndex("row_id")
                val rowId = if (cursor.isNull(rowIdIndex)) null else cursor.getLong(rowIdIndex)
                // This exception is never thrown; it only carries a message and stack trace into
                // the error logs of both branches below.
                val exception = SQLException(
                    "deleteInteractionByTime() Unable to read data from SQL database. interaction=$interaction"
                )
                // A NULL row_id cannot be matched by the row_id=? delete, so the row is left in
                // place and skipped.
                if (rowId == null) {
                    Logger2.error(InteractionDao.TAG, "deleteInteractionByTime(). rowId is NULL ", exception)
                    continue
                }
                val args = arrayOf(rowId.toString())
                // Widening to Any lets the is-check choose between the instrumented SQLiteDatabase
                // delete and the DatabaseWriter delete; if db is neither, the cast throws and the
                // catch ends the scan.
                val dbObject: Any = db
                if (dbObject !is SQLiteDatabase) {
                    (db as DatabaseWriter).delete("InAppInteraction", "row_id=?", args)
                } else {
                    SQLiteInstrumentation.delete(dbObject, "InAppInteraction", "row_id=?", args)
                }
                Logger2.error(
                    InteractionDao.TAG,
                    "deleteInteractionByTime(). Removed invalid entry from database. interaction=$interaction ",
                    exception
                )
            }
        } catch (e: Throwable) {
            // Any failure stops the scan but not the rest of invoke: the rows already collected
            // are still counted, and t_2.p still runs.
            Logger2.error(
                InteractionDao.TAG,
                "deleteInteractionByTime() handleSQLiteError(): Unable to get Interactions from the table.",
                e
            )
        } finally {
            // The cursor stays null if t_2.G itself threw.
            cursor?.close()
        }
        // This call sits outside the try, so an exception here propagates out of invoke.
        t_2.p(db, "InAppInteraction", selection, 4)

        Logger2.debug(
            InAppInteractionManager.TAG, "clearOldInAppInteractions(): ",
            "removedInteractionsCount = [", removed.size, "]"
        )
        if (removed.isNotEmpty()) {
            // Example: removed ids [A, A, B] become the pairs (A, "2") and (B, "1"), giving two
            // INFO entries.
            val counts = removed.groupBy { it.interactionId }
                .map { entry -> entry.key to entry.value.size.toString() }
            for (pair in counts) {
                val message = StringConcat.concat(
                    "Removed inAppInteractions(", pair.first, ") - ",
                    pair.second
                )
                Logger2.log(LogEntry(level = PlatformLogLevel.INFO, message = message))
            }
        }
    }
}
