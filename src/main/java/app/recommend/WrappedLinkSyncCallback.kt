/*
 * Handles the network result for a batch of delivery records owned by InboxManager. On success, it
 * inserts the records through the owner's inboxDao, calls the owner's syncNext and advances the
 * pending queue. A failure whose status code HttpStatusUtil counts as success inserts the records
 * and advances the queue without calling syncNext. Any other status clears the pending queue.
 */
package app.recommend

import app.network.RequestCallback
import app.operationqueue.PendingQueue
import app.util.HttpStatusUtil
import app.util.Logger2
import com.google.mlkit.nl.translate.internal.t_2
import database.dao.InboxDao
import inbox.DeliveryRecord

class WrappedLinkSyncCallback(
    private val owner: InboxManager,
    private val messages: List<DeliveryRecord>,
) : RequestCallback {

    override fun onSuccess(response: String) {
        Logger2.debug(InboxManager.TAG, "onSuccess(): ",
            "response = [", response, "]")

        val inboxDao = owner.inboxDao as InboxDao
        inboxDao.insert(messages)

        owner.syncNext()

        PendingQueue.runNextOperation()
    }

    override fun onFailure(statusCode: Int?, response: String?, throwable: Exception?) {
        Logger2.debug(InboxManager.TAG, "onFailure(): ",
            "statusCode = [", statusCode, "], response = [", response, "], throwable = [", throwable, "]")

        if (HttpStatusUtil.isSuccess(statusCode)) {
            val inboxDao = owner.inboxDao as InboxDao
            inboxDao.insert(messages)

            PendingQueue.runNextOperation()
        } else {
            PendingQueue.clear()
        }
    }

    override fun onHeaders(response: String?, map: Map<*, *>) {
        t_2.D(this, map, response)
    }
}
