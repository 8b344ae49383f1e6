/*
 * Builds a delivery record for a message and this device, and writes its fields into the inbox
 * DAO's ContentValues. It passes those values with the AppInbox table name to t_2.B, then clears
 * them and asks the owner to sync.
 */
package app.recommend

import com.google.mlkit.nl.translate.internal.t_2
import database.dao.InboxDao
import inbox.DeliveryRecord

class InsertInboxMessageAction(
    private val messageId: String,
    private val owner: InboxManager,
) : () -> Unit {
    override fun invoke() {
        val deviceId = (owner.accountConfig as AdConfig2).account.device.deviceId

        val delivery = DeliveryRecord(messageId, deviceId)

        val inboxDao = owner.inboxDao as InboxDao
        val values = inboxDao.contentValues
        values.put("messageId", delivery.messageId)
        values.put("deviceId", delivery.deviceId)
        values.put("status", delivery.status.toString())
        values.put("time", delivery.time)
        t_2.B(inboxDao.db, "AppInbox", inboxDao.contentValues)
        // The ContentValues instance belongs to the DAO rather than to this action, so it is
        // emptied to leave no keys behind for the next fill.
        values.clear()

        owner.sync()
    }
}
