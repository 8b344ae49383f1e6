/*
 * Takes an exclusive lock on a sibling file named after the given path plus ".lck", keeping the
 * channel open so the lock stays held.
 */
package unnamed

import java.io.File
import java.io.FileOutputStream
import java.nio.channels.FileChannel

class FileLocker(filename: String) {
    val lockPath : String = "$filename.lck"
    var channel : FileChannel? = null

    fun lock() {
        val localLockFilename = lockPath
        // A second lock() on the same instance does nothing once a channel is held.
        if (this.channel == null) {
            try {
                val lockFile = File(localLockFilename)
                lockFile.parentFile?.mkdirs()   // Make sure the directory actually exists to avoid errors when trying to acquire the lock.
                this.channel = FileOutputStream(lockFile).channel
                // FileChannel.lock() waits until no other process holds the lock.
                channel?.lock()
            } catch (e: Throwable) {
                this.channel?.close()
                this.channel = null
                throw IllegalStateException("Unable to lock file: '$localLockFilename'.", e)
            }
        }
    }

}
