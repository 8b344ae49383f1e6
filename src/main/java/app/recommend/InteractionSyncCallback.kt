/*
 * Handles the network result for one in-app interaction in the same way InboxMessageSyncCallback
 * handles a message, but saves through the owner's interactionStore. A success, or a failure whose
 * status code HttpStatusUtil counts as success, saves the interaction, and a true save triggers
 * another owner sync.
 */
package app.recommend

import app.network.RequestCallback
import app.operationqueue.PendingQueue
import app.util.HttpStatusUtil
import app.util.Logger2
import com.google.mlkit.nl.translate.internal.t_2
import database.dao.InteractionDao
import interaction.db.InAppInteractionDb

class InteractionSyncCallback(
    private val owner: InAppInteractionManager,
    private val interaction: InAppInteractionDb,
) : RequestCallback {
    override fun onSuccess(response: String) {
        Logger2.debug(InAppInteractionManager.TAG, "onSuccess(): ",
            "response = [", response, "]")

        if ((owner.interactionStore as InteractionDao).save(interaction)) {
            owner.sync()
        } else {
            // A false save advances the pending queue instead.
            PendingQueue.runNextOperation()
        }
    }

    override fun onFailure(statusCode: Int?, response: String?, throwable: Exception?) {
        Logger2.debug(InAppInteractionManager.TAG, "onFailure(): ",
            "statusCode = [", statusCode, "], response = [", response, "], throwable = [", throwable, "]")

        if (HttpStatusUtil.isSuccess(statusCode)) {
            // If this save returns false, neither a sync nor the pending queue is called.
            if ((owner.interactionStore as InteractionDao).save(interaction)) {
                owner.sync()
            }
        } else {
            // Any other status clears every pending operation.
            PendingQueue.clear()
        }
    }

    override fun onHeaders(response: String?, map: Map<*, *>) {
        t_2.D(this, map, response)
    }
}
