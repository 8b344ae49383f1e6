/*
 * Gives every instance built with the same filename one shared process-wide ReentrantLock, plus a
 * FileLocker on that name when withFileLock is true.
 */
package unnamed

import java.util.concurrent.locks.ReentrantLock

class NamedFileLock(
    filename: String,
    withFileLock: Boolean,
) {
    val lock: ReentrantLock
    val fileLocker: FileLocker?

    init {
        synchronized(Companion) {
            lock = locks.getOrPut(filename) { ReentrantLock() }
        }
        fileLocker = if (withFileLock) {
            FileLocker(filename)
        } else {
            null
        }
    }

    companion object {
        private val locks : MutableMap<String, ReentrantLock> = mutableMapOf()
    }
}
