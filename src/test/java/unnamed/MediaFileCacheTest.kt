/*
 * Tests the media precache against a JDK HTTP server on a loopback port that counts every request.
 * "/missing.mp4" answers 404, "/huge.mp4" announces 60 MiB but sends no body, and any other path
 * returns a fixed 70,000-byte video. The first test checks that a download is published under the
 * cache directory and that a second fetch of the same URL makes no request. It also checks that
 * the sweep deletes a file older than 24 h. The second test checks that each failed download
 * throws its own exception type and leaves the directory empty.
 */
package unnamed

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Media precache over a loopback server: publish, cache hit, size cap, and the 24 h sweep. */
@RunWith(RobolectricTestRunner::class)
class MediaFileCacheTest {
    private lateinit var server: HttpServer
    private val hits = AtomicInteger()
    /**
     * The bytes cycle through 0..250, so a truncated or reordered download fails the contentEquals
     * check.
     */
    private val video = ByteArray(70_000) { (it % 251).toByte() }

    @Before
    fun start() {
        // Port 0 lets the system pick a free port, which url() reads back from the server address.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { ex ->
            hits.incrementAndGet()
            when (ex.requestURI.path) {
                "/missing.mp4" -> ex.sendResponseHeaders(404, -1)
                "/huge.mp4" -> ex.sendResponseHeaders(200, 60L * 1024 * 1024)
                else -> { ex.sendResponseHeaders(200, video.size.toLong()); ex.responseBody.write(video) }
            }
            // runCatching swallows any exception thrown by close inside the handler.
            runCatching { ex.close() }
        }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    @Test
    fun precachePublishesFileThenServesFromCacheAndSweepRemovesStale() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val cache = MediaFileCache(context)
        // coroutineScope supplies the CoroutineScope that the fetch is invoked with, and it
        // returns only after the fetch completes.
        val first = coroutineScope { FetchCreativeContinuation(cache, url("/ad/clip.mp4"))(this) }
        assertTrue(first.file.name.endsWith(".mp4"))
        assertEquals(File(cache.cacheDir, first.file.name), first.file)
        assertTrue(video.contentEquals(first.file.readBytes()))
        assertEquals(70_000L, first.diagnostic.sizeBytes)
        // The directory is expected to hold only the published file, so no temporary file may
        // remain after publishing.
        assertEquals(listOf(first.file.name), cache.cacheDir.list()!!.toList())

        val second = coroutineScope { FetchCreativeContinuation(cache, url("/ad/clip.mp4"))(this) }
        assertEquals(first.file, second.file)
        // hits stays 1, so the second fetch is expected to be served from disk without a request.
        assertEquals(1, hits.get())

        // Backdated 25 h (90,000,000 ms), past the 24 h limit, while the just-published file is
        // fresh and must survive the sweep.
        val stale = File(cache.cacheDir, "old.mp4").apply { writeText("x"); setLastModified(System.currentTimeMillis() - 25L * 3600_000) }
        MediaCacheSweepContinuation(context).invokeSuspend()
        assertFalse(stale.exists())
        assertTrue(first.file.exists())
    }

    @Test
    fun failedDownloadsAreClassifiedAndLeaveNoFile() = runBlocking {
        val cache = MediaFileCache(RuntimeEnvironment.getApplication())
        try {
            coroutineScope { downloadAndPublish(cache, url("/missing.mp4"))(this) }
            fail()
        } catch (e: MediaDownloadException.HttpStatusException) {
            assertEquals(404, e.httpStatus)
        }
        try {
            coroutineScope { downloadAndPublish(cache, url("/huge.mp4"))(this) }
            fail()
        } catch (e: MediaDownloadException.SizeCapException) {
            assertEquals(DownloadState.CONTENT_LENGTH, e.sizeInfo)
        }
        // Neither failed download may leave a partial or temporary file behind.
        assertEquals(0, cache.cacheDir.list()!!.size)
    }
}
