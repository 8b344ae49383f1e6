/*
 * Handles the network result for one inbox message. On success, or on a failure whose status code
 * HttpStatusUtil still counts as success, it saves the message through the owner's messageStore,
 * and a save that returns true starts another owner sync.
 */
package app.recommend

import app.network.RequestCallback
import app.operationqueue.PendingQueue
import app.util.HttpStatusUtil
import app.util.Logger2
import com.google.mlkit.nl.translate.internal.t_2
import database.dao.InboxMessageDao
import interaction.db.InteractionDb

class InboxMessageSyncCallback(
    private val owner: InAppInteractionManager,
    private val message: InteractionDb,
) : RequestCallback {
    override fun onSuccess(response: String) {
        Logger2.debug(InAppInteractionManager.TAG, "onSuccess(): ",
            "response = [", response, "]")
        val dao = owner.messageStore as InboxMessageDao
        if (dao.save(message)) {
            owner.sync()
        } else {
            // A false save advances the pending queue instead of syncing again.
            PendingQueue.runNextOperation()
        }
    }

    override fun onFailure(statusCode: Int?, response: String?, throwable: Exception?) {
        Logger2.debug(InAppInteractionManager.TAG, "onFailure(): ",
            "statusCode = [", statusCode, "], response = [", response, "], throwable = [", throwable, "]")

        if (HttpStatusUtil.isSuccess(statusCode)) {
            val dao = owner.messageStore as InboxMessageDao
            // If this save returns false, neither a sync nor the pending queue is called.
            if (dao.save(message)) {
                owner.sync()
            }
        } else {
            // Any other status drops all pending operations rather than advancing to the next one.
            PendingQueue.clear()
        }
    }

    override fun onHeaders(response: String?, map: Map<*, *>) {
        t_2.D(this, map, response)
    }
}
