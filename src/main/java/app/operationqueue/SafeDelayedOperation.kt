/*
 * Runs a lambda for addOperationAfterDelay, catching any Throwable and logging it under
 * OperationQueue's class name.
 */
package app.operationqueue

import app.logging.Logger2

internal class SafeDelayedOperation(private val operation: () -> Unit) : () -> Unit {
    override fun invoke() {
        try {
            operation()
        } catch (t: Throwable) {
            Logger2.logError(OperationQueue.className, "addOperationAfterDelay(): ", t)
        }
    }
}
