/*
 * Counts active blockers under the object's monitor: tryBlock admits a caller only while closed is
 * false, and each admitted caller must call unblock once.
 */
package unnamed

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class BlockingCloseGuard(
    val closeAction: () -> Unit,
) {
    val blockCount = AtomicInteger(0)
    val closed = AtomicBoolean(false)

    fun tryBlock(): Boolean {
        synchronized(this) {
            if (!closed.get()) {
                blockCount.incrementAndGet()
                return true
            } else {
                return false
            }
        }
    }

    fun unblock() {
        synchronized(this) {
            blockCount.decrementAndGet()
            // Throws IllegalStateException if unblock runs more times than tryBlock succeeded.
            check(blockCount.get() >= 0) {
                "Unbalanced call to unblock() detected."
            }
        }
    }
}
