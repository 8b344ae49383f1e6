/*
 * Tests the player bundle cache against a loopback HTTP server that serves one small HTML bundle
 * whose SHA-256 the test computes up front. A download with a non-matching expected hash must
 * throw IntegrityMismatch and leave neither a version directory nor anything in ".pending". A
 * download with the correct hash must be published as velocity_player.html under the version
 * directory and be findable by a fresh cache instance. A second version directory with copied meta
 * but altered content must be rejected on lookup and removed.
 */
package unnamed

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Player bundle download over a loopback server: SHA-256 checked before publish, a corrupt cache entry is quarantined. */
@RunWith(RobolectricTestRunner::class)
class PlayerBundleCacheTest {
    private lateinit var server: HttpServer
    private val bundle = "<html><body>player v7</body></html>".toByteArray()
    /**
     * Lowercase hex of the digest; Java's formatter adds 256 to a negative Byte under %x, so each
     * byte gives two digits, 64 characters in all.
     */
    private val sha = MessageDigest.getInstance("SHA-256").digest(bundle).joinToString("") { "%02x".format(it) }

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/player.html") { ex ->
            ex.sendResponseHeaders(200, bundle.size.toLong())
            ex.responseBody.write(bundle)
            ex.close()
        }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun mismatchedDownloadIsRejectedAndCorruptCacheEntryQuarantined() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        // The test expects the cache root at cacheDir/io.meltavan.sdk/player, with one
        // subdirectory per version.
        val root = File(File(context.cacheDir, "io.meltavan.sdk"), "player")
        val cache = PlayerBundleCache(context)
        val url = "http://127.0.0.1:${server.address.port}/player.html"

        try {
            // The expected hash differs from sha, so the download is expected to fail, with the
            // actual hash in the message as "got=…".
            cache.getOrDownload("7", "0".repeat(64), url, 2)
            fail()
        } catch (e: PlayerBundleException.IntegrityMismatch) {
            assertTrue(e.message!!.contains("got=$sha"))
        }
        assertFalse(File(root, "7").exists())
        // list()!! also requires ".pending" to exist, so the staging directory is expected to be
        // created but left empty.
        assertEquals(0, File(root, ".pending").list()!!.size)

        val file = cache.getOrDownload("7", sha, url, 2)
        assertEquals(File(File(root, "7"), "velocity_player.html"), file)
        assertTrue(bundle.contentEquals(file.readBytes()))
        // A new instance finds the file, so the lookup is expected to work from disk rather than
        // from state held by the first instance.
        assertEquals(file, PlayerBundleCache(context).findCached("7", sha))

        // A second version dir with the same meta but altered content: hashed on read, moved out.
        File(root, "8").mkdirs()
        File(File(root, "8"), "velocity_player.html").writeText("<html>tampered</html>")
        // The copied meta gives version 8 the genuine hash while its content differs, so only
        // hashing the file on read can detect the mismatch.
        File(File(root, "7"), "meta.json").copyTo(File(File(root, "8"), "meta.json"))
        assertNull(cache.findCached("8", sha))
        assertFalse(File(root, "8").exists())
        // ".quarantine" must exist for list()!! to succeed, yet it is expected to be empty after
        // the version 8 directory has gone.
        assertEquals(0, File(root, ".quarantine").list()!!.size)
    }
}
