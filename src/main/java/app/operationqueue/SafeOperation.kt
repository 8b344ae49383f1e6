package app.operationqueue

import app.logging.Logger2

/**
 * A safe operation that is guaranteed not to throw an exception.
 *
 * This class wraps an operation and catches any throwable that may occur during execution.
 * It is primarily used by the OperationQueue class.
 *
 * @param operation The operation to be executed.
 */
internal class SafeOperation(private val operation: () -> Unit) : () -> Unit {
    override fun invoke() {
        // Errors are caught as well as exceptions, so nothing escapes onto the thread running the
        // queue.
        try {
            operation()
        } catch (t: Throwable) {
            Logger2.logError(OperationQueue.className, "addOperation(): ", t)
        }
    }
}
