/*
 * Runs a lambda for addUiOperation on the main thread and logs any Throwable it throws.
 */
package app.operationqueue

import app.logging.Logger2

internal class SafeUiOperation(private val operation: () -> Unit) : () -> Unit {
    override fun invoke() {
        try {
            operation()
        } catch (t: Throwable) {
            Logger2.logError(OperationQueue.className, "addUiOperation(): ", t)
        }
    }
}
