/*
 * Handles the server's reply to a device-data upload of a batch of stored events for a
 * DeviceDataPusher. On success, and on client-error failures, the sent events leave the event
 * store and the optional unsynced event is stored again marked synced. While events remain,
 * another push starts, so the store drains one batch per request.
 */
package app.recommend

import app.operationqueue.PendingQueue
import com.google.mlkit.nl.translate.internal.t_2
import model.Event
import network.RequestCallback
import util.flags.BoolFlag
import utils.HttpStatusUtil
import utils.Logger2

class PushDeviceDataCallback(
    private val owner: DeviceDataPusher,
    private val events: List<Event>,
    private val eventToSendNotSynced: Event?
) : RequestCallback {

    override fun onFailure2(statusCode: Int?, responseString: String?, throwable: Exception?) {
        Logger2.log(DeviceDataPusher.TAG, "pushDeviceData, onFailure(): ", "statusCode = [", statusCode, "], response = [", responseString, "], throwable = [", throwable, "]")

        // Some failure statuses are treated like a delivered batch
        if (HttpStatusUtil.isClientError(statusCode)) {
            // Only client errors reach here; any other failure keeps the batch stored for a later
            // push.
            val store = owner.eventStore
            store.remove(events)
            if (eventToSendNotSynced != null) {
                val syncedEvent = eventToSendNotSynced.copy(synced = BoolFlag.TRUE)
                store.update(syncedEvent)
            }
            if (store.count() > 0L) {
                owner.pushDeviceData()
            }
        }

        // The pending queue is cleared after every failure, whatever the status.
        PendingQueue.clear()
    }

    override fun onSuccess(result: String) {
        Logger2.log(DeviceDataPusher.TAG, "pushDeviceData, onSuccess(): ", "response = [", result, "]")

        // The device data is marked pushed only on success, never on the failure path.
        owner.deviceDataStore.markPushed()
        val store = owner.eventStore
        store.remove(events)

        if (eventToSendNotSynced != null) {
            val syncedEvent = eventToSendNotSynced.copy(synced = BoolFlag.TRUE)
            store.update(syncedEvent)
        }

        // For example, if 3 events remain after removal, another push starts; at 0, a FlushTask is
        // queued instead.
        if (store.count() > 0L) {
            owner.pushDeviceData()
        } else {
            PendingQueue.enqueue(FlushTask(owner))
        }
    }

    override fun onHeaders(url: String?, headers: Map<String, String>?) {
        t_2.D(this, headers, url)
    }
}
