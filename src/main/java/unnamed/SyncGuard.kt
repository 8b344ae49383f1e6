/*
 * Runs reset under this instance's monitor, so calls to the held object's c() are serialized.
 */
package unnamed

internal class SyncGuard {
    private val lock = q1.e0_2()

    fun reset() = synchronized(this) {
        lock.c()
    }
}
