/*
 * Holds operations first-in first-out until runNextOperation moves the oldest onto
 * OperationQueue's background thread, with every access locking the deque.
 */
package app.operationqueue

object PendingQueue {
    private val pendingOperations = ArrayDeque<() -> Unit>()

    @JvmStatic
    fun enqueue(operation: () -> Unit) {
        synchronized(pendingOperations) {
            pendingOperations.add(DeferredOperation(operation))
        }
    }

    @JvmStatic
    fun runNextOperation() {
        synchronized(pendingOperations) {
            // On an empty queue nothing happens, and each call releases at most one operation.
            pendingOperations.removeFirstOrNull()?.let {
                OperationQueue.addOperation(it)
            }
        }
    }

    @JvmStatic
    fun clear() {
        synchronized(pendingOperations) {
            pendingOperations.clear()
        }
    }
}
