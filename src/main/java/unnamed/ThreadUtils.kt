/*
 * Returns the id of whichever thread calls currentThreadId.
 */
package unnamed

object ThreadUtils {
    fun currentThreadId(): Long = Thread.currentThread().id
}
