/*
 * Fetches a player bundle version into the cache, adopts it only while this call's generation is
 * still current, and turns failures into download-failed events with a diagnostic code. Adoption
 * goes through cacheHolder.tryUpdateFile, and only after it succeeds are pendingToken cleared and
 * older versions evicted. The finally block runs before the queued-config check, so the token
 * release is attempted even when the download throws.
 */
package unnamed

import android.content.Context
import android.os.SystemClock
import io.meltavan.sdk.models.PlayerConfig

// Downloads and caches the player bundle for [configSnapshot], then releases
// [token] and starts the config queued behind this download, if any.
internal suspend fun PlayerConfig2.downloadPlayerBundle(
    caching: PlayerBundleCache,
    configSnapshot: PlayerConfig,
    generation: Long,
    source: String,
    token: PlayerBundleToken,
    context: Context,
) {
    val startedAtMs = SystemClock.elapsedRealtime()
    try {
        // Only the size of the downloaded file is kept here; the file to adopt is fetched again
        // through findCached.
        val sizeBytes = caching.getOrDownload(
            version = configSnapshot.version,
            expectedSha256 = configSnapshot.playerSha256,
            downloadUrl = configSnapshot.playerUrl,
            bridgeApiVersion = configSnapshot.bridgeApiVersion,
        ).length()
        // Recorded before adoption is decided, so a superseded download is still recorded.
        recordDownload(this, configSnapshot.version, startedAtMs, sizeBytes)
        val cachedFile = caching.findCached(configSnapshot.version, configSnapshot.playerSha256)

        if (cachedFile != null) {
            // A false return is logged as superseded: the file stays cached, but pendingToken is
            // kept and nothing is evicted.
            if (cacheHolder.tryUpdateFile(generation, cachedFile)) {
                pendingToken = null
                caching.evictOldVersions(keepVersion = configSnapshot.version)
                SdkLogger.logPlain("PlayerBundleManager", "player v${configSnapshot.version} downloaded and cached ($source)")
            } else {
                SdkLogger.logPlain("PlayerBundleManager", "player v${configSnapshot.version} downloaded but superseded — not adopted")
            }
        } else {
            SdkLogger.logPlain("PlayerBundleManager", "player v${configSnapshot.version} downloaded but not adopted — bundled asset will be used")
        }
    } catch (e: PlayerBundleException) {
        // Classify the failure into a diagnostic code and report it together
        // with the elapsed time.
        val code = when (e) {
            is PlayerBundleException.DownloadFailed -> DiagnosticCode.DOWNLOAD_FAILED
            is PlayerBundleException.BundleTooLarge -> DiagnosticCode.SIZE_CAP
            is PlayerBundleException.IntegrityMismatch -> DiagnosticCode.HASH_MISMATCH
            is PlayerBundleException.StorageFailure -> DiagnosticCode.WRITE_FAILED
        }
        // Size is null because a failed download reports no size.
        EventReporter.report(
            AdEvent.PlayerDownloadFailedEvent(
                duration = SystemClock.elapsedRealtime() - startedAtMs,
                playerDownload = PlayerDownloadExtraData(
                    version = configSnapshot.version,
                    outcome = code.code,
                    sizeBytes = null
                )
            )
        )
        SdkLogger.logPlain("PlayerBundleManager", "player v${configSnapshot.version} not adopted (${e.javaClass.simpleName}) — bundled asset will be used")
    } catch (e: Exception) {
        // Any other failure is reported with the UNEXPECTED code.
        EventReporter.report(
            AdEvent.PlayerDownloadFailedEvent(
                duration = SystemClock.elapsedRealtime() - startedAtMs,
                playerDownload = PlayerDownloadExtraData(
                    version = configSnapshot.version,
                    outcome = DiagnosticCode.UNEXPECTED.code,
                    sizeBytes = null
                )
            )
        )
        // Unexpected errors are logged with the exception itself, while classified ones log only
        // the exception's class name.
        SdkLogger.log("PlayerBundleManager", 132, "unexpected failure caching player v${configSnapshot.version}: ${e.message}", e)
    } finally {
        // Release the active token if it is still ours.
        while (!activeToken.compareAndSet(token, null)) {
            // Exits once this call has cleared the token, or once another token has already
            // replaced it, which is then left untouched.
            if (activeToken.get() !== token) {
                break
            }
        }
    }
    // Start the config queued behind this download, if any.
    val queued = cacheHolder.pending.get()
    val queuedConfig = queued.config
    // An entry carrying this call's own generation is skipped so the config just handled is not
    // enqueued again; the queued generation is passed through unchanged.
    if (queuedConfig != null && queued.generation != generation) {
        enqueue(
            parameters = queuedConfig,
            context = context,
            source = "queued behind v${configSnapshot.version} download",
            suppliedGeneration = queued.generation,
        )
    }
}
