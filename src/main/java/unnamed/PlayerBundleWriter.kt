/*
 * Caches one version of the player bundle in two stages. First the HTML and a meta.json go into a
 * fresh directory under .pending, and the HTML's SHA-256 is checked there. Only then are the
 * staged files published into the versioned cache directory. The staging directory is deleted at
 * the end whether the steps succeed or throw. The HTML file's size in bytes is returned.
 */
package unnamed

import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import files.FileUtils
import io.meltavan.sdk.tools.GsonProvider
import java.io.File
import kotlin.text.Charsets

private class PlayerBundleWriter(
    private val cache: PlayerBundleCache,
    private val version: String,
    private val markup: String,
    private val assetUrl: String,
    private val sizeLimit: Int
) {
    suspend operator fun invoke(): Long {
        val cacheDir = File(cache.cacheDir, version)
        ensureDirectory(cache.cacheDir, version)
        val pendingRoot = File(cache.cacheDir, ".pending")
        ensureDirectory(pendingRoot, version)
        // Old staging leftovers are evicted before a new staging directory is created for this
        // run.
        cache.evictStale(pendingRoot)
        val pendingDir = createPendingDir(pendingRoot, version)
        try {
            val pendingHtml = File(pendingDir, "velocity_player.html")
            download(cache, pendingHtml, markup, version)
            verifySha256(cache, pendingHtml, assetUrl, version)
            // The size is read before publishing, while the file still sits at its staging path.
            val sizeBytes = pendingHtml.length()
            val meta = PlayerBundleCache.Meta(assetUrl, sizeLimit)
            val metaJson = GsonInstrumentation.toJson(GsonProvider.gson, meta)
            writeFile(File(pendingDir, "meta.json"), metaJson.toByteArray(Charsets.UTF_8), version)
            // Publishing comes last, so an exception in download, verification or the meta write
            // skips it.
            publish(cache, pendingDir, cacheDir, version, assetUrl)
            SdkLogger.info("PlayerBundleCache", "player bundle v$version cached successfully")
            return sizeBytes
        } finally {
            // This runs on both success and exception, so a failed write does not leave its
            // staging directory behind.
            FileUtils.delete(pendingDir)
        }
    }
}
