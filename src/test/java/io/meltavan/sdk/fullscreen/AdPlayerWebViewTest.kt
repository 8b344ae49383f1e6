/*
 * Robolectric tests for AdPlayerWebView with its WebViewClient and ChromeClient. They feed stub
 * WebResourceRequest objects to shouldInterceptRequest and shouldOverrideUrlLoading, and push
 * bridge messages through DartDriver.fromPage as the page's script would. The tests cover serving
 * the cached player page and queuing scripts until the handshake, failing on a boot timeout or
 * bridge mismatch, and hosting creative documents. They also cover subframe and popup navigation,
 * range requests on cached media, and the bundle download driven by PlayerConfig2. The state
 * shared across players is PlayerConfig2.cacheHolder.pending, which a test sets before it builds a
 * player.
 */
package io.meltavan.sdk.fullscreen

import android.net.Uri
import android.os.Handler
import android.os.Message
import android.os.Looper
import android.webkit.WebResourceRequest
import com.sun.net.httpserver.HttpServer
import io.meltavan.sdk.models.PlayerConfig
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AdPlayerChromeClient
import unnamed.AdPlayerWebViewClient
import unnamed.PlayerConfig2
import unnamed.PlayerResolutionSnapshot

/** The ad player: boot from the cached bundle, the bridge handshake, navigation policy, cached media ranges. */
@RunWith(RobolectricTestRunner::class)
class AdPlayerWebViewTest {
    /**
     * The application context supplies the cache directory and builds every player in these tests.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds a WebResourceRequest stub. The defaults describe a plain subframe GET with no
     * gesture, redirect or headers, so each case overrides only what it exercises.
     */
    private fun request(url: String, mainFrame: Boolean = false, method: String = "GET", gesture: Boolean = false,
                        redirect: Boolean = false, headers: Map<String, String> = emptyMap()) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = redirect
        override fun hasGesture() = gesture
        override fun getMethod() = method
        override fun getRequestHeaders() = headers
    }

    private fun bridge(player: AdPlayerWebView, json: String) {
        // Delivers the JSON to the player as if the page had posted it over the JavaScript bridge.
        co.fentenor.geniechat.DartDriver.fromPage(player, json)
    }

    @Test
    fun playerPageBootsFromCachedBundleAndFlushesAfterHandshake() {
        // The distinctive content lets the served body prove that it came from this cached file.
        val cached = File(context.cacheDir, "cached_player.html").apply { writeText("<html>cached player v7</html>") }
        // The snapshot is published before the player is constructed, so that load() finds this
        // file as the cached player.
        PlayerConfig2.cacheHolder.pending.set(PlayerResolutionSnapshot(1L, null, cached))
        val player = AdPlayerWebView(context)
        var handshake: Map<String?, Any?>? = null
        player.onHandshake = { handshake = it }
        player.load()
        val client = shadowOf(player).webViewClient as AdPlayerWebViewClient

        // A main-frame request for playerUrl is answered from the cached file with status 200.
        val page = client.shouldInterceptRequest(player, request(player.playerUrl!!, mainFrame = true))!!
        assertEquals(200, page.statusCode)
        assertEquals("<html>cached player v7</html>", page.data.bufferedReader().readText())

        // onPageStarted arms the boot timeout. Until the handshake arrives, sendEvent queues its
        // script in pendingScripts instead of evaluating it, so the queue holds one script.
        client.onPageStarted(player, player.playerUrl, null)
        assertNotNull(player.bootTimeout)
        player.sendEvent("setVisible", mapOf("visible" to true))
        assertEquals(1, player.pendingScripts.size)

        // A handshake with bridgeVersion 2 marks the player ready and cancels the timeout. It also
        // passes adPlayerVersion 7 to onHandshake and to PlayerConfig2, and it flushes the queue,
        // which the last evaluated script containing setVisible shows.
        bridge(player, """{"v":2,"name":"handshake","payload":{"bridgeVersion":2,"adPlayerVersion":"7"}}""")
        assertTrue(player.isPlayerReady)
        assertNull(player.bootTimeout)
        assertEquals("7", handshake!!["adPlayerVersion"])
        assertEquals("7", PlayerConfig2.playerVersion)
        assertTrue(player.pendingScripts.isEmpty())
        assertTrue(shadowOf(player).lastEvaluatedJavascript.contains("\"setVisible\""))
    }

    @Test
    fun creativeDocumentHostedByThePageIsServedFromTheCreativeHost() {
        val player = AdPlayerWebView(context)
        val client = AdPlayerWebViewClient(player)
        // The page asks the native side to host this HTML under its docId. A request for
        // docId.html on the creative host then returns it.
        bridge(player, """{"name":"hostCreativeDocument","payload":{"docId":"doc-1234abcd","html":"<p>ad</p>"}}""")
        val doc = client.shouldInterceptRequest(player, request("https://creative.androidplatform.net/doc-1234abcd.html"))!!
        assertEquals(200, doc.statusCode)
        assertEquals("<p>ad</p>", doc.data.bufferedReader().readText())
        // A path that names no hosted document gets a 404 response rather than null, so the
        // WebView does not fetch it on its own.
        assertEquals(404, client.shouldInterceptRequest(player, request("https://creative.androidplatform.net/x/y.html"))!!.statusCode)
    }

    @Test
    fun missedHandshakeAndBridgeMismatchFailThePlayer() {
        val slow = AdPlayerWebView(context)
        var failure: String? = null
        slow.onFatalError = { failure = it }
        slow.load()
        (shadowOf(slow).webViewClient as AdPlayerWebViewClient).onPageStarted(slow, slow.playerUrl, null)
        // After the page has started, idling 5001 ms, one millisecond past five seconds, fires the
        // boot timeout. This reports the fatal error and sets hasFailed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5_001))
        assertEquals("player did not complete the handshake", failure)
        assertTrue(slow.hasFailed)

        val old = AdPlayerWebView(context)
        old.onFatalError = { failure = it }
        old.load()
        // Bridge version 1 against the expected 2 fails the player at once, with no wait for a
        // timeout.
        bridge(old, """{"name":"handshake","payload":{"bridgeVersion":1}}""")
        assertEquals("Player bridge version mismatch: expected 2, got 1", failure)
    }

    @Test
    fun subframeNavigationPolicy() {
        val player = AdPlayerWebView(context)
        val opened = mutableListOf<String>()
        player.onCompanionExternalNavigation = { opened.add(it) }
        val client = AdPlayerWebViewClient(player)

        // The first subframe host is pinned; a gesture to another host leaves the WebView.
        assertFalse(client.shouldOverrideUrlLoading(player, request("https://ads.test/frame")))
        // A gesture toward a different host is overridden and handed to
        // onCompanionExternalNavigation instead.
        assertTrue(client.shouldOverrideUrlLoading(player, request("https://shop.test/item", gesture = true)))
        assertEquals(listOf("https://shop.test/item"), opened)
        // A redirect soon after a subframe POST loses its gesture and stays in the frame.
        client.shouldInterceptRequest(player, request("https://ads.test/collect", method = "POST"))
        // Even with a gesture flag, a redirect right after that POST is kept in the frame and
        // nothing is opened.
        assertFalse(client.shouldOverrideUrlLoading(player, request("https://other.test/", gesture = true, redirect = true)))
        assertEquals(1, opened.size)
        // A host-less URL without a gesture is blocked; the main frame only loads about:blank.
        assertTrue(client.shouldOverrideUrlLoading(player, request("intent:#Intent;end")))
        assertEquals(1, opened.size)
        // In the main frame, anything other than about:blank is blocked.
        assertTrue(client.shouldOverrideUrlLoading(player, request("https://ads.test/", mainFrame = true)))
        assertFalse(client.shouldOverrideUrlLoading(player, request("about:blank", mainFrame = true)))
    }

    @Test
    fun popupNavigationIsHandedOutAndThePopupDestroyed() {
        val player = AdPlayerWebView(context)
        val opened = mutableListOf<String>()
        player.onCompanionExternalNavigation = { opened.add(it) }
        val chrome = shadowOf(player).webChromeClient as AdPlayerChromeClient
        // The Message carries a WebViewTransport in obj, as WebView passes one to onCreateWindow.
        val window = Message.obtain(Handler(Looper.getMainLooper())).apply { obj = player.WebViewTransport() }
        // Without a user gesture the window is refused. With one, a popup WebView is created and
        // kept in popupWebView.
        assertFalse(chrome.onCreateWindow(player, false, false, window))
        assertTrue(chrome.onCreateWindow(player, false, true, window))
        val popup = player.popupWebView!!
        assertTrue(shadowOf(popup).webViewClient.shouldOverrideUrlLoading(popup, request("https://shop.test/landing")))
        // The handoff completes on the main looper, so idling is needed before the URL appears and
        // popupWebView is cleared.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("https://shop.test/landing"), opened)
        assertNull(player.popupWebView)
    }

    @Test
    fun cachedMediaIsServedByRange() {
        // The file goes under cache/io.meltavan.sdk/media and holds 10 bytes valued 0 to 9, so
        // every byte equals its offset.
        val dir = File(File(context.cacheDir, "io.meltavan.sdk"), "media").apply { mkdirs() }
        val media = File(dir, "clip.mp4").apply { writeBytes(ByteArray(10) { it.toByte() }) }
        val player = AdPlayerWebView(context)
        // Media is registered by file name, and the URL below asks for it on the appassets host
        // under /media/.
        player.cachedMediaFiles["clip.mp4"] = media
        val client = AdPlayerWebViewClient(player)
        val url = "https://appassets.androidplatform.net/media/clip.mp4"

        // bytes=2-5 is inclusive. This gives 206, Content-Range bytes 2-5/10, and the four bytes
        // 2, 3, 4 and 5.
        val part = client.shouldInterceptRequest(player, request(url, headers = mapOf("Range" to "bytes=2-5")))!!
        assertEquals(206, part.statusCode)
        assertEquals("bytes 2-5/10", part.responseHeaders["Content-Range"])
        assertEquals(listOf<Byte>(2, 3, 4, 5), part.data.readBytes().toList())
        // A start of 10 equals the file length, so the range cannot be satisfied and gets 416. An
        // unregistered name gets 404.
        assertEquals(416, client.shouldInterceptRequest(player, request(url, headers = mapOf("Range" to "bytes=10-")))!!.statusCode)
        assertEquals(404, client.shouldInterceptRequest(player, request("https://appassets.androidplatform.net/media/none.mp4"))!!.statusCode)
    }

    @Test
    fun initConfigDownloadsTheBundleThatThePlayerThenServes() {
        val bundle = "<html>player v9</html>".toByteArray()
        // The lowercase hex SHA-256 of the bundle is passed as the expected hash of the download.
        val sha = MessageDigest.getInstance("SHA-256").digest(bundle).joinToString("") { "%02x".format(it) }
        // Port 0 binds an ephemeral loopback port, whose real number is read back from
        // server.address.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/player.html") { ex -> ex.sendResponseHeaders(200, bundle.size.toLong()); ex.responseBody.write(bundle); ex.close() }
        server.start()
        try {
            // Clearing the cached file first lets the wait loop below see the moment the download
            // lands.
            PlayerConfig2.cacheHolder.pending.set(PlayerResolutionSnapshot(0L, null, null))
            val url = "http://${server.address.hostString}:${server.address.port}/player.html"
            PlayerConfig2.configure(PlayerConfig("9", url, sha, 2), context)
            val deadline = System.currentTimeMillis() + 5_000
            // Polls every 20 ms for up to five seconds. If the file never arrives, the loop just
            // ends and the body assertion fails.
            while (PlayerConfig2.cacheHolder.pending.get().cachedPlayerFile == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
            val player = AdPlayerWebView(context).apply { load() }
            val page = AdPlayerWebViewClient(player).shouldInterceptRequest(player, request(player.playerUrl!!, mainFrame = true))!!
            assertEquals("<html>player v9</html>", page.data.bufferedReader().readText())
        } finally {
            // Stopping in finally releases the port even when an assertion throws.
            server.stop(0)
        }
    }
}
