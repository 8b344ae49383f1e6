/*
 * Puts one URL into the wrapped-link DAO's ContentValues and passes them with the WrappedLink
 * table name to t_2.B. This is the table PushWrappedLinkAction reads. The values are then cleared
 * for the next fill.
 */
package app.recommend

import app.util.Logger2
import com.google.mlkit.nl.translate.internal.t_2
import database.dao.WrappedLinkDao

class InsertWrappedLinkAction(
    private val owner: WrappedLinkManager,
    private val url: String,
) : () -> Unit {
    override fun invoke() {
        val wrappedLinkStore = owner.wrappedLinkStore as WrappedLinkDao
        Logger2.debug(WrappedLinkDao.TAG, "insertWrappedLink(): ", "url = [", url, "]")
        val values = wrappedLinkStore.contentValues
        values.put("url", url)
        t_2.B(wrappedLinkStore.db, "WrappedLink", values)
        values.clear()
    }
}
