/*
 * Picks one stored wrapped link and queues an HTTP request for it. It passes the WrappedLink
 * table, its three columns, a "timeStamp ASC" ordering and a limit to t_2.G. Rows that have a url
 * are kept, and rows without one are deleted by row_id. If no url was collected, the pending queue
 * moves on. Otherwise the url becomes an HttpRequest2, wrapped in an HttpRequest with a
 * PushResponseHandler callback, and is added to OperationQueue.
 */
package app.recommend

import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import app.network.HttpClient2
import app.network.HttpRequest
import app.network.HttpRequest2
import app.operationqueue.OperationQueue
import app.operationqueue.PendingQueue
import app.util.Logger2
import com.google.mlkit.nl.translate.internal.t_2
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation
import database.dao.WrappedLinkDao
import database.migrations.DatabaseWriter

class PushWrappedLinkAction(
    private val owner: WrappedLinkManager,
) : () -> Unit {
    override fun invoke() {
        val wrappedLinkStore = owner.wrappedLinkStore as WrappedLinkDao
        // The limit is passed to t_2.G as a string; whatever rows come back, only the first
        // collected url is pushed below.
        val limit = 1
        Logger2.debug(WrappedLinkDao.TAG, "getWrappedLinks(): ", "limit = [", limit, "]")
        val recommendations = ArrayList<String>()
        var cursor: Cursor? = null
        try {
            cursor = t_2.G(
                wrappedLinkStore.db, "WrappedLink",
                arrayOf("row_id", "timeStamp", "url"), null, null, "timeStamp ASC", limit.toString(), 60
            )
            while (cursor.moveToNext()) {
                val timeStampIndex = cursor.getColumnIndex("timeStamp")
                // timeStamp is read only so it can appear in the error message for an invalid row.
                val timeStamp = if (cursor.isNull(timeStampIndex)) null else cursor.getString(timeStampIndex)
                val urlIndex = cursor.getColumnIndex("url")
                val url = if (cursor.isNull(urlIndex)) null else cursor.getString(urlIndex)
                // Example: a row with row_id 7 and a NULL url is deleted with args ["7"] and
                // logged, while a row whose url is set is kept and skips the delete.
                if (url != null) {
                    recommendations.add(url)
                    continue
                }
                // Rows without a url are invalid and get removed
                val rowIdIndex = cursor.getColumnIndex("row_id")
                val rowId = if (cursor.isNull(rowIdIndex)) null else cursor.getLong(rowIdIndex)
                val exception = SQLException(
                    "Unable to read data from SQL database. timeStamp=$timeStamp, wrappedLinkUrl=$url"
                )
                // A NULL row_id cannot be matched by the row_id=? delete, so the row is only
                // logged.
                if (rowId == null) {
                    Logger2.error(WrappedLinkDao.TAG, "getWrappedLinks(). rowId is NULL ", exception)
                    continue
                }
                val db = wrappedLinkStore.db
                val args = arrayOf(rowId.toString())
                // Widening to Any lets the is-check pick the instrumented SQLiteDatabase delete or
                // the DatabaseWriter delete; if db is neither, the cast throws and the catch ends
                // the scan.
                val dbObject: Any = db
                if (dbObject !is SQLiteDatabase) {
                    (db as DatabaseWriter).delete("WrappedLink", "row_id=?", args)
                } else {
                    SQLiteInstrumentation.delete(dbObject, "WrappedLink", "row_id=?", args)
                }
                Logger2.error(
                    WrappedLinkDao.TAG,
                    "getWrappedLinks(). Removed invalid entry from database. url=$url ",
                    exception
                )
            }
        } catch (e: Throwable) {
            // Errors end the scan but not invoke, so a url collected before the failure is still
            // pushed.
            Logger2.error(WrappedLinkDao.TAG, "handleSQLiteError(): Unable to get WrappedLinks from the table", e)
        } finally {
            cursor?.close()
        }
        val item = recommendations.firstOrNull()
        // When no url was found, the next pending operation is started here; when one is found,
        // this action does not start it.
        if (item == null) {
            PendingQueue.runNextOperation()
            return
        }

        Logger2.debug(WrappedLinkManager.TAG, "pushWrappedLink(): ",
            "url = [", item, "]")

        try {
            val httpClient = owner.httpClient as HttpClient2
            val httpRequest = HttpRequest2(item)
            // PushResponseHandler receives both the url and the owner, so it can act on the
            // outcome of this push.
            val requestCallback = PushResponseHandler(item, owner)
            val wrappedLinkPushRequest = HttpRequest(
                httpClient = httpClient,
                httpRequest2 = httpRequest,
                requestBody = null,
                requestCallback = requestCallback
            )

            OperationQueue.addOperation(wrappedLinkPushRequest)
        } catch (e: Exception) {
            // Exceptions while building or queueing the request are printed and not rethrown, and
            // in that case the pending queue is not advanced here.
            e.printStackTrace()
        }
    }
}
