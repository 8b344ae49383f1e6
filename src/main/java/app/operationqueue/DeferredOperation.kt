/*
 * Runs a wrapped lambda and logs any Throwable it raises instead of rethrowing it.
 */
package app.operationqueue

import app.logging.Logger2

internal class DeferredOperation(private val operation: () -> Unit) : () -> Unit {
    override fun invoke() {
        try {
            operation()
        } catch (t: Throwable) {
            Logger2.logError("TAG", "addOperation(): ", t)
        }
    }
}
