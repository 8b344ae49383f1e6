/*
 * Deletes every entry in cacheDir/io.meltavan.sdk/media whose last-modified time is more than 24
 * hours old, and logs a warning for each delete that fails.
 */
package unnamed

import android.content.Context
import java.io.File

class MediaCacheSweepContinuation(
    private val context: Context
) {

    suspend fun invokeSuspend() {
        val now = System.currentTimeMillis()
        val staleAfterMs = 24L * 60 * 60 * 1000 // 24 hours
        val cacheDir = context.cacheDir
        val sdkDir = File(cacheDir, "io.meltavan.sdk")
        val mediaDir = File(sdkDir, "media")
        // listFiles returns null when the directory is missing or cannot be read, so nothing is
        // swept in that case.
        val children = mediaDir.listFiles()
        if (children != null) {
            for (file in children) {
                if (now - file.lastModified() > staleAfterMs) {
                    // File.delete removes only files and empty directories, so a non-empty
                    // subdirectory fails here and is logged.
                    val deleted = file.delete()

                    if (!deleted) {
                        SdkLogger.warn("MediaFileCache", "stale sweep failed for " + file.name, 102)
                    }
                }
            }
        }
    }
}
