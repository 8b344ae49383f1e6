/*
 * Keeps one SHA-256-verified copy of a player HTML bundle per version in a player subdirectory of
 * the app cache. getOrDownload first asks findCached, which reads meta.json and hashes the bundle.
 * On a miss it creates a PID-stamped work dir under .pending, streams the download in with a size
 * cap, verifies the hash and writes meta.json with fsync. publish then renames that dir into
 * place, and evictOldVersions sweeps other versions. Clean hash results are memoized in the
 * process-wide verifiedFiles set; mismatching entries are moved to .quarantine. evictStale clears
 * .pending and .quarantine entries once they are past a five-minute grace window and their owner
 * PID is not live.
 */
package unnamed

import android.content.Context
import android.os.Process
import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import com.google.gson.annotations.SerializedName
import io.meltavan.sdk.tools.GsonProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Downloads and disk-caches the Velocity player bundle under the app's internal cache dir
 * (context.cacheDir).
 *
 * A hit goes through a single code path ([findCached]), which treats any missing or corrupt
 * entry as a miss.
 *
 * The bundle bytes are an opaque blob here. The integrity check is
 * SHA-256(bundle bytes) == meta.sha256 exactly.
 */
internal class PlayerBundleCache(
    context: Context,
    /**
     * PID-liveness check used to refuse evicting a pending install dir or quarantine entry
     * owned by a live process. Defaults to [ProcessAliveCheck.DEFAULT].
     */
    private val processLiveness: (pid: Int) -> Boolean = ProcessAliveCheck.DEFAULT,
) {

    /**
     * Version dirs and the dot-prefixed .pending and .quarantine work dirs all live here;
     * evictOldVersions skips names starting with "." so the work dirs survive its sweep.
     */
    private val cacheDir = File(File(context.cacheDir, "io.meltavan.sdk"), "player")

    /**
     * Stored as meta.json beside the bundle. sha256 is compared to the caller's value as an exact
     * string, and sha256Hex produces lowercase hex, so an uppercase expected hash never matches.
     */
    data class Meta(
        @SerializedName("sha256") val sha256: String,
        @SerializedName("bridgeApiVersion") val bridgeApiVersion: Int,
    )

    /** Returns the cached bundle file for [version] if its meta and content match [expectedSha256]. */
    fun findCached(version: String, expectedSha256: String): File? {
        val versionDir = File(cacheDir, version)
        val htmlFile = File(versionDir, HTML_FILE_NAME)
        val metaFile = File(versionDir, META_FILE_NAME)
        // A version dir missing either file counts as a miss and is left untouched.
        if (htmlFile.isFile && metaFile.isFile) {
            try {
                val meta = GsonProvider.getGson().fromJson(metaFile.readText(), Meta::class.java)
                // Checking the recorded hash first avoids hashing the bundle at all when meta
                // already disagrees; this path leaves the dir in place rather than quarantining
                // it.
                if (meta.sha256 != expectedSha256) {
                    SdkLogger.warn(TAG, "cached player meta sha256 mismatch for version $version — cache miss", 96)
                    return null
                }
                // validateCached may skip hashing through the memo, and on a content mismatch it
                // moves versionDir to quarantine before returning false.
                if (validateCached(htmlFile, expectedSha256, version, versionDir)) return htmlFile
            } catch (e: Exception) {
                SdkLogger.warn(TAG, "failed to read player cache meta for version $version", 98)
            }
        }
        return null
    }

    /** Returns the cached bundle for [version], downloading, verifying and publishing it on a miss. */
    suspend fun getOrDownload(
        version: String,
        expectedSha256: String,
        downloadUrl: String,
        bridgeApiVersion: Int,
    ): File = withContext(Dispatchers.IO) {
        // A hit returns without any network work; the run block executes only on a miss.
        findCached(version, expectedSha256) ?: run {
            val pendingParent = File(cacheDir, ".pending")
            // If .pending cannot be created, a StorageFailure aborts before any download starts.
            ensureDirectory(pendingParent, version)
            // Sweeping before creating our own dir clears leftovers from crashed attempts; a
            // freshly made dir is never past the cutoff, so it cannot be swept here.
            evictStale(pendingParent)
            // Each attempt gets its own randomly named dir, so concurrent downloads of the same
            // version never write the same files.
            val pendingDir = createOwnedDir(pendingParent, version)
            try {
                val htmlFile = File(pendingDir, HTML_FILE_NAME)
                download(htmlFile, downloadUrl, version)
                // The hash is checked before meta is written, so a mismatching body never reaches
                // publish; IntegrityMismatch propagates and the finally block cleans up.
                verifyDownload(htmlFile, expectedSha256, version)
                val metaJson = GsonProvider.getGson().toJson(Meta(expectedSha256, bridgeApiVersion))
                writeDurably(File(pendingDir, META_FILE_NAME), metaJson.toByteArray(Charsets.UTF_8), version)
                // Renaming the whole directory means readers see either no version dir or one that
                // already holds both files.
                publish(pendingDir, File(cacheDir, version), version, expectedSha256)
            } finally {
                // After a successful publish the pending dir has been renamed away, so this is a
                // no-op; on any failure it removes the partial download and the owner file.
                pendingDir.deleteRecursively()
            }
            // Reached only after publish returns; errors inside are logged, not thrown.
            evictOldVersions(version)
            // The path is rebuilt under the version name because the pending dir no longer exists,
            // and publish may have returned on another writer's valid copy.
            File(File(cacheDir, version), HTML_FILE_NAME)
        }
    }

    /**
     * Removes entries of [dir] older than the grace window whose owning process is no longer
     * alive. An entry whose owner file cannot be read is kept.
     */
    fun evictStale(dir: File) {
        // Example: an entry last modified four minutes ago is newer than the cutoff and is skipped
        // whatever its owner.
        val cutoff = System.currentTimeMillis() - QUARANTINE_GRACE_MS
        // listFiles gives null for a missing or unreadable directory, leaving nothing to evict.
        val entries = dir.listFiles() ?: return
        for (entry in entries) {
            if (!entry.isDirectory || entry.lastModified() >= cutoff) continue
            val ownerFile = File(entry, ".owner")
            var ownerAlive = false
            // An old dir with no .owner file keeps ownerAlive false and is deleted.
            if (ownerFile.exists()) {
                ownerAlive = try {
                    val pid = ownerFile.readText().trim().toIntOrNull()
                    // An unparsable or non-positive PID counts as dead; only a positive PID is
                    // passed to processLiveness.
                    if (pid != null && pid > 0) processLiveness(pid) else false
                } catch (e: IOException) {
                    // An unreadable owner file is treated as alive, so the entry is kept.
                    true
                }
            }
            if (!ownerAlive) {
                entry.deleteRecursively()
            }
        }
    }

    /** Sweeps stale pending/quarantine entries and every version dir other than [keepVersion]. */
    fun evictOldVersions(keepVersion: String) {
        try {
            evictStale(File(cacheDir, ".pending"))
            evictStale(File(cacheDir, ".quarantine"))
            val entries = cacheDir.listFiles() ?: return
            for (file in entries) {
                // Only non-dot directories count as versions; plain files and the work dirs are
                // kept.
                if (file.isDirectory && file.name != keepVersion && !file.name.startsWith(".")) {
                    file.deleteRecursively()
                }
            }
        } catch (e: Exception) {
            SdkLogger.warn(TAG, "failed to evict old player versions", 99)
        }
    }

    /**
     * Verifies [file] against [expectedSha256]; on a mismatch the whole [versionDir] is moved to
     * quarantine and false is returned.
     */
    @Throws(IOException::class)
    fun validateCached(file: File, expectedSha256: String, version: String, versionDir: File): Boolean {
        // The expected hash is part of the key, so the same path checked against a different hash
        // is hashed again.
        val key = file.absolutePath + ":" + expectedSha256
        // A hit skips reading the file entirely; this class only ever adds to the set.
        if (verifiedFiles.contains(key)) return true
        // An IOException from hashing propagates; findCached catches it and reports a miss.
        val actualSha256 = sha256Hex(file)
        if (actualSha256 != expectedSha256) {
            SdkLogger.warn(
                TAG,
                "cached ${file.name} content sha256 mismatch for version $version (expected=$expectedSha256 got=$actualSha256) — invalidating cache entry",
                96,
            )
            // quarantine swallows its own storage failures, so false is returned whether or not
            // the move succeeded.
            quarantine(versionDir, expectedSha256)
            return false
        }
        // Only clean results are memoized.
        verifiedFiles.add(key)
        return true
    }

    /**
     * Moves the version dir aside instead of deleting in place, then rereads its meta to tell
     * whether what it moved is the entry judged corrupt or one published in the meantime.
     */
    private fun quarantine(versionDir: File, expectedSha256: String) {
        val quarantineDir = File(cacheDir, ".quarantine")
        val entryDir = try {
            // Any StorageFailure here makes quarantine give up silently, leaving versionDir where
            // it is.
            ensureDirectory(quarantineDir, versionDir.name)
            evictStale(quarantineDir)
            createOwnedDir(quarantineDir, versionDir.name)
        } catch (e: PlayerBundleException.StorageFailure) {
            return
        }
        val movedEntry = File(entryDir, "entry")
        // If the rename fails, the empty holder dir is dropped and versionDir is left alone.
        if (!versionDir.renameTo(movedEntry)) {
            entryDir.deleteRecursively()
            return
        }
        val movedSha256 = try {
            GsonProvider.getGson().fromJson(File(movedEntry, META_FILE_NAME).readText(), Meta::class.java).sha256
        } catch (e: Exception) {
            null
        }
        // A matching hash means the corrupt entry was moved, and it is deleted; a different or
        // unreadable hash is put back only if the version name is still free, otherwise it is
        // deleted too.
        if (movedSha256 == expectedSha256) {
            entryDir.deleteRecursively()
        } else if (!versionDir.exists() && movedEntry.renameTo(versionDir)) {
            // The moved entry was a different publication; it has been put back.
            entryDir.deleteRecursively()
        } else {
            entryDir.deleteRecursively()
        }
    }

    /** Creates a uniquely named directory under [parent] stamped with this process's PID. */
    private fun createOwnedDir(parent: File, version: String): File {
        // Up to three UUID names are tried; mkdir returns false on an existing name or missing
        // parent, and after three failures a StorageFailure is thrown.
        for (attempt in 0 until 3) {
            val dir = File(parent, UUID.randomUUID().toString())
            if (dir.mkdir()) {
                try {
                    val pid = Process.myPid().toString()
                    // .owner holds the decimal PID that evictStale later parses to decide
                    // liveness.
                    writeDurably(File(dir, ".owner"), pid.toByteArray(Charsets.UTF_8), version)
                    return dir
                } catch (e: PlayerBundleException) {
                    // Removes the half-made dir so a failed stamp leaves no ownerless directory
                    // behind.
                    dir.deleteRecursively()
                    throw e
                }
            }
        }
        throw storageFailure(version, "could not create a unique pending player directory", null)
    }

    /** Logs a storage failure (distinguishing a full device) and builds the exception for it. */
    private fun storageFailure(version: String, message: String, cause: IOException?): PlayerBundleException.StorageFailure {
        // isOutOfSpace walks the cause chain, so an ENOSPC wrapped in another exception is logged
        // as an out-of-space warning instead of an error.
        if (cause != null && isOutOfSpace(cause)) {
            SdkLogger.logWarning(TAG, "player bundle v$version could not be cached: device out of storage", 129, cause)
        } else {
            SdkLogger.logError(TAG, "player bundle v$version $message", 128, cause)
        }
        // Returned rather than thrown; callers write throw storageFailure(...), and logging
        // happens while the exception is built.
        return PlayerBundleException.StorageFailure(message, cause)
    }

    /**
     * Each write is fsynced before close, so meta and owner files are on storage before publish
     * renames the dir or evictStale reads the PID.
     */
    private fun writeDurably(file: File, bytes: ByteArray, version: String) {
        try {
            FileOutputStream(file).use { stream ->
                stream.write(bytes)
                stream.fd.sync()
            }
        } catch (e: IOException) {
            throw storageFailure(version, "could not persist ${file.name}: ${e.message}", e)
        }
    }

    @Throws(
        IOException::class,
        PlayerBundleException.DownloadFailed::class,
        PlayerBundleException.BundleTooLarge::class,
        PlayerBundleException.StorageFailure::class,
    )
    /**
     * Streams the body into file while counting bytes. Read errors become DownloadFailed, going
     * over the cap becomes BundleTooLarge, and local open, write or sync errors become
     * StorageFailure.
     */
    private fun copyBounded(input: InputStream, file: File, url: String, version: String) {
        val output = try {
            FileOutputStream(file)
        } catch (e: IOException) {
            throw storageFailure(version, "could not open ${file.name} for writing: ${e.message}", e)
        }
        input.use {
            output.use {
                val buffer = ByteArray(8192)
                var total = 0L
                while (true) {
                    val read = try {
                        input.read(buffer)
                    } catch (e: IOException) {
                        val message = "player bundle download from $url failed mid-stream: ${e.message}"
                        SdkLogger.logError(TAG, message, 95, e)
                        throw PlayerBundleException.DownloadFailed(message, e)
                    }
                    if (read == -1) break
                    total += read
                    // The check runs before the chunk is written, so at most MAX_BUNDLE_BYTES
                    // reach disk; a body of exactly 5_242_880 bytes passes and one more byte
                    // fails.
                    if (total > MAX_BUNDLE_BYTES) {
                        val message = "player bundle from $url exceeds the $MAX_BUNDLE_BYTES-byte cap"
                        SdkLogger.warn(TAG, message, 130)
                        throw PlayerBundleException.BundleTooLarge(message)
                    }
                    try {
                        output.write(buffer, 0, read)
                    } catch (e: IOException) {
                        throw storageFailure(version, "could not write ${file.name}: ${e.message}", e)
                    }
                }
                try {
                    // Syncing here puts the bytes on storage before they are hashed and renamed
                    // into place.
                    output.fd.sync()
                } catch (e: IOException) {
                    throw storageFailure(version, "could not sync ${file.name}: ${e.message}", e)
                }
            }
        }
    }

    /** Moves [pendingDir] into place as [versionDir], displacing a stale entry if needed. */
    private fun publish(pendingDir: File, versionDir: File, version: String, expectedSha256: String) {
        for (attempt in 0 until 3) {
            // A rename succeeds, or a valid copy published by someone else is accepted. On Linux,
            // renaming onto a non-empty directory fails, so a stale entry must be moved out of the
            // way first.
            if (pendingDir.renameTo(versionDir) || findCached(version, expectedSha256) != null) return
            if (versionDir.exists()) {
                // Renaming the stale dir into pendingDir frees the version name in one step so the
                // next round's rename can succeed.
                val displaced = File(pendingDir, "displaced-" + UUID.randomUUID())
                if (versionDir.renameTo(displaced)) {
                    displaced.deleteRecursively()
                }
            }
        }
        // Reached after three rounds in which neither a rename nor an existing valid copy
        // succeeded.
        throw storageFailure(version, "could not atomically publish player bundle to ${versionDir.path}", null)
    }

    /**
     * Failures while opening the connection, a non-200 status, or failures getting the stream all
     * become DownloadFailed; copyBounded does the body copy.
     */
    private fun download(file: File, url: String, version: String) {
        val connection = try {
            URL(url).openConnection() as HttpURLConnection
        } catch (e: Exception) {
            val message = "could not open connection for player bundle $url: ${e.message}"
            SdkLogger.logError(TAG, message, 95, e)
            throw PlayerBundleException.DownloadFailed(message, e)
        }
        try {
            connection.connectTimeout = 30000
            connection.readTimeout = 30000
            val input = try {
                connection.connect()
                val responseCode = connection.responseCode
                // Only exactly 200 is accepted; any other status, including other 2xx codes,
                // fails.
                if (responseCode != 200) {
                    val message = "HTTP $responseCode downloading player bundle from $url"
                    SdkLogger.logError(TAG, message, 95, null)
                    throw PlayerBundleException.DownloadFailed(message, null)
                }
                connection.inputStream
            } catch (e: PlayerBundleException) {
                throw e
            } catch (e: Exception) {
                val message = "player bundle download from $url failed: ${e.message}"
                SdkLogger.logError(TAG, message, 95, e)
                throw PlayerBundleException.DownloadFailed(message, e)
            }
            copyBounded(input, file, url, version)
        } finally {
            // Runs whether copyBounded returned or threw.
            connection.disconnect()
        }
    }

    @Throws(IOException::class)
    private fun sha256Hex(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        FileInputStream(file).use { stream ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = stream.read(buffer)
                if (read == -1) break
                digest.update(buffer, 0, read)
            }
        }
        // Each byte becomes two lowercase hex digits, so a 32-byte digest gives 64 characters.
        // Java's formatter treats a negative Byte as unsigned, so byte -1 gives "ff" and byte 15
        // gives "0f".
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    private fun ensureDirectory(dir: File, version: String) {
        // The second isDirectory covers another thread or process creating the dir between the
        // first check and mkdirs, which then returns false without it being an error.
        if (!dir.isDirectory && !dir.mkdirs() && !dir.isDirectory) {
            throw storageFailure(version, "could not create cache directory ${dir.path}", null)
        }
    }

    private fun verifyDownload(file: File, expectedSha256: String, version: String) {
        val actualSha256 = try {
            sha256Hex(file)
        } catch (e: IOException) {
            throw storageFailure(version, "could not read back ${file.name} for verification: ${e.message}", e)
        }
        if (actualSha256 != expectedSha256) {
            // The bad file is deleted at once; its pending dir is still removed by getOrDownload's
            // finally.
            file.delete()
            val message = "velocity_player.html SHA-256 mismatch for version $version: expected=$expectedSha256 got=$actualSha256"
            SdkLogger.error(TAG, message, 96)
            throw PlayerBundleException.IntegrityMismatch(message)
        }
    }

    /**
     * Liveness check for a pending-dir owner PID. Probes with [Os.kill] signal 0, which
     * error-checks the target and delivers nothing.
     */
    object ProcessAliveCheck {
        val DEFAULT: (pid: Int) -> Boolean = { pid ->
            try {
                // Signal 0 performs only the existence and permission checks and delivers nothing.
                Os.kill(pid, 0)
                true
            } catch (e: ErrnoException) {
                // A live process the caller may merely not signal reads as alive; only a
                // genuinely absent PID reads as dead.
                e.errno != OsConstants.ESRCH
            } catch (e: SecurityException) {
                // Together with the errno branch, this probe reports a PID as dead only on ESRCH.
                true
            }
        }
    }

    companion object {
        private const val TAG = "PlayerBundleCache"
        private const val HTML_FILE_NAME = "velocity_player.html"
        private const val META_FILE_NAME = "meta.json"
        /**
         * 5 × 1024 × 1024 bytes, the largest body copyBounded accepts.
         */
        private const val MAX_BUNDLE_BYTES = 5_242_880L

        /**
         * A pending install dir / quarantine entry is evicted once it is older than this grace
         * window and its owning PID is not live.
         */
        private const val QUARANTINE_GRACE_MS: Long = 5 * 60 * 1000L

        /**
         * Files already sha256-verified and found clean, keyed by
         * absolutePath + ":" + expectedSha256, so a path re-populated with different content
         * is verified again.
         */
        internal val verifiedFiles: MutableSet<String> = ConcurrentHashMap.newKeySet()

        /** True if [throwable] or any of its causes reports ENOSPC. */
        fun isOutOfSpace(throwable: Throwable): Boolean {
            var current: Throwable? = throwable
            while (current != null) {
                if (current is ErrnoException && current.errno == OsConstants.ENOSPC) return true
                // Also catches exceptions that are not ErrnoException but carry the errno name in
                // their message.
                if (current.message?.contains("ENOSPC") == true) return true
                current = current.cause
            }
            return false
        }
    }
}
