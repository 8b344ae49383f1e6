/*
 * Runs a lambda on a pool thread for addParallelOperation and logs any Throwable instead of
 * letting it escape.
 */
package app.operationqueue

import app.logging.Logger2

internal class SafeParallelOperation(private val operation: () -> Unit) : () -> Unit {
    override fun invoke() {
        try {
            operation()
        } catch (t: Throwable) {
            Logger2.logError(OperationQueue.className, "addParallelOperation(): ", t)
        }
    }
}
