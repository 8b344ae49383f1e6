/*
 * Handles the WebView events of a full-screen ad player. It arms a boot timeout when the player
 * page starts loading, and it records render-process loss into the session report. It serves
 * scripts, the player page, registered creative documents and cached media from local sources
 * instead of the network, and it decides how subframe navigations are treated. All shared state
 * lives on the AdPlayerWebView passed in, or on PlayerConfig2 and PlayerBundleCache.
 * lastSubresourcePostAt links the two request paths: shouldInterceptRequest stamps it for
 * subresource POSTs, and shouldOverrideUrlLoading reads it to strip the gesture from a redirect
 * that follows such a POST.
 */
package unnamed

import android.graphics.Bitmap
import android.os.SystemClock
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import io.meltavan.sdk.fullscreen.AdPlayerWebView
import io.meltavan.sdk.fullscreen.SessionReport
import java.io.File
import java.io.FileInputStream
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Keeps no fields of its own beyond adPlayer. Every flag, timer, registration and cache it touches
 * belongs to adPlayer or to the PlayerConfig2 and PlayerBundleCache objects.
 */
internal class AdPlayerWebViewClient(private val adPlayer: AdPlayerWebView) : WebViewClient() {

    /**
     * Reacts only to the player page itself, and only once per load. The pageStartedAt == 0L guard
     * means a second onPageStarted for the same URL does not re-arm the timeout or call start()
     * again.
     */
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        val loadToken = adPlayer.playerUrl ?: return
        // The fragment is ignored, so a URL of the form playerUrl + "#x" still counts as the
        // player page, while any other page or a null URL is skipped.
        if (url == null || url.substringBefore('#') != loadToken) return
        if (!adPlayer.isDestroyed && !adPlayer.hasFailed && adPlayer.pageStartedAt == 0L && !adPlayer.isPlayerReady) {
            adPlayer.pageStartedAt = SystemClock.uptimeMillis()
            // Cancels any pending page-load watchdog before arming the 5000 ms boot timeout, so at
            // most one of the two timers is pending at a time. The runnable is kept in bootTimeout
            // so that it can be referenced later.
            adPlayer.pageLoadWatchdog?.let { adPlayer.mainHandler.removeCallbacks(it) }
            adPlayer.pageLoadWatchdog = null
            val timeout = Runnable { adPlayer.onBootTimeout() }
            adPlayer.bootTimeout = timeout
            adPlayer.mainHandler.postDelayed(timeout, 5000L)
            // start() runs only after the timeout is posted, so the boot deadline already covers
            // everything start() triggers.
            adPlayer.start()
        }
    }

    override fun onRenderProcessGone(
        view: WebView,
        detail: RenderProcessGoneDetail,
    ): Boolean {
        val didCrash = detail.didCrash()
        val now = SystemClock.uptimeMillis()
        val shownAt = adPlayer.shownAt
        // Time since the ad was shown, or null if it never was
        val elapsed: Long? = if (shownAt != 0L) (now - shownAt).coerceAtLeast(0L) else null
        // The safe call leaves sessionReport null if no report exists, so the loss is only
        // recorded into an existing report.
        adPlayer.sessionReport = adPlayer.sessionReport?.copy(
            renderProcessGone = SessionReport.RenderProcessGone(
                didCrash, !adPlayer.isBackgrounded, adPlayer.playerState, elapsed
            )
        )
        SdkLogger.error("AdPlayerWebView", "WebView render process gone (crash=$didCrash)", 90)
        // The callback is read before release(), so the call below uses the handler that was set
        // when the render process died, whatever release() does to that field.
        val onFatalError = adPlayer.onFatalError
        adPlayer.release()
        onFatalError?.invoke("WebView render process gone (crash=$didCrash)")
        // Returning true tells WebView the loss was handled, so the app process is not killed
        // along with the renderer.
        return true
    }

    /**
     * Returning null lets WebView load the resource normally. Each branch below is matched in
     * order, and the first match returns.
     */
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        val url = request.url ?: return null

        val requestTime = SystemClock.uptimeMillis()
        // Only subframe and subresource POSTs are stamped here. shouldOverrideUrlLoading uses the
        // time to decide whether a redirect still carries a gesture.
        if (!request.isForMainFrame && request.method.equals("POST", ignoreCase = true)) {
            adPlayer.lastSubresourcePostAt = requestTime
        }

        val lastSegment = url.lastPathSegment
            // Matches by last path segment alone, so mraid.js on any host or path is answered with
            // the shim.
            if (lastSegment == "mraid.js") {
                val context = adPlayer.context
                val playerFile = PlayerConfig2.cacheHolder.pending.get().cachedPlayerFile
                // The shim is memoised as a (key, bytes) pair and reused only while the key
                // matches. A different cached player file, or a switch to "bundled", forces the
                // shim to be extracted again.
                val cacheKey = playerFile?.absolutePath ?: "bundled"
                val cached = PlayerConfig2.mraidShim
                val shimBytes: ByteArray? = when {
                    cached != null && cached.first == cacheKey -> cached.second
                    playerFile != null -> {
                        val html = try { playerFile.readText() } catch (_: Exception) { null }
                        val block = MraidShimExtractor.extractShim(html)
                        if (block != null) {
                            val bytes = block.toByteArray(Charsets.UTF_8)
                            PlayerConfig2.mraidShim = Pair(cacheKey, bytes)
                            bytes
                        } else {
                            // Fall back to the shim block of the bundled asset
                            SdkLogger.warn("PlayerBundleManager", "mraid shim block missing from cached player — extracting from bundled asset", 94)
                            val asset = try {
                                context.assets.open("velocity_player.html").bufferedReader().use { it.readText() }
                            } catch (_: Exception) { null }
                            val fallback = MraidShimExtractor.extractShim(asset)
                            if (fallback == null) {
                                SdkLogger.error("PlayerBundleManager", "mraid shim block missing from bundled player — companion MRAID will not work", 94)
                                null
                            } else fallback.toByteArray(Charsets.UTF_8).also {
                                PlayerConfig2.mraidShim = Pair(cacheKey, it)
                            }
                        }
                    }
                    else -> {
                        val html = try {
                            context.assets.open("velocity_player.html").bufferedReader().use { it.readText() }
                        } catch (_: Exception) { null }
                        val block = MraidShimExtractor.extractShim(html)
                        if (block == null) {
                            SdkLogger.error("PlayerBundleManager", "mraid shim block missing from bundled player — companion MRAID will not work", 94)
                            null
                        } else block.toByteArray(Charsets.UTF_8).also {
                            PlayerConfig2.mraidShim = Pair(cacheKey, it)
                        }
                    }
                }
                // With no shim, null lets WebView try to fetch mraid.js itself.
                if (shimBytes == null) {
                    SdkLogger.error("AdPlayerWebView", "mraid shim unavailable — companion MRAID will not work", 83)
                    return null
                }
                return WebResourceResponse("text/javascript", "UTF-8", 200, "OK",
                    mapOf("Content-Type" to "text/javascript; charset=UTF-8", "Cache-Control" to "no-cache"),
                    shimBytes.inputStream())
            }

            // Missing omid.js falls back to a normal WebView load, which is logged; omid_probe.js
            // below behaves the same way without logging.
            if (lastSegment == "omid.js") {
                return try {
                    WebResourceResponse(
                        "text/javascript", "UTF-8", 200, "OK",
                        mapOf("Content-Type" to "text/javascript; charset=UTF-8", "Cache-Control" to "no-cache"),
                        adPlayer.context.assets.open("omid.js")
                    )
                } catch (e: Exception) {
                    SdkLogger.warn("AdPlayerWebView", "omid.js asset not found — companion OMID service unavailable", 83)
                    null
                }
            }

            if (lastSegment == "omid_probe.js") {
                return try {
                    WebResourceResponse(
                        "text/javascript", "UTF-8", 200, "OK",
                        mapOf("Content-Type" to "text/javascript; charset=UTF-8", "Cache-Control" to "no-cache"),
                        adPlayer.context.assets.open("omid_probe.js")
                    )
                } catch (e: Exception) {
                    null
                }
            }

            // Every path under /player/ on this host gets the same player HTML, whatever follows
            // the prefix.
            if (url.host == "appassets.androidplatform.net" && url.path?.startsWith("/player/") == true) {
                val cachedPlayerFile = PlayerConfig2.cacheHolder.pending.get().cachedPlayerFile
                val cachedBytes = cachedPlayerFile?.let { file ->
                    try {
                        file.readBytes()
                    } catch (e: Exception) {
                        SdkLogger.warn(
                            "PlayerBundleManager",
                            "failed to read cached player bytes — falling back to bundled asset " +
                                "(${e.javaClass.simpleName}: ${e.message}; exists=${file.exists()}; ${file.path})",
                            131,
                            e,
                        )
                        // Drop the unreadable file from the cache state, retrying while the state keeps changing
                        val failedFile = file
                        // Compare-and-set loop. It clears cachedPlayerFile only while the state
                        // still points at the unreadable file, keeping generation and config. If
                        // another thread changed the state in between, the loop rereads it. If the
                        // file has already been replaced, the state is left alone.
                        while (true) {
                            val cur = PlayerConfig2.cacheHolder.pending.get()
                            if (cur.cachedPlayerFile == failedFile) {
                                if (!PlayerConfig2.cacheHolder.pending.compareAndSet(
                                        cur, PlayerResolutionSnapshot(cur.generation, cur.config, null)
                                    )
                                ) continue
                                // The memoised shim was keyed to this file's path, so it is
                                // dropped together with the file.
                                PlayerConfig2.mraidShim = null
                            }
                            break
                        }
                        val prefix = failedFile.absolutePath + ":"
                        // Verification entries are keyed by path plus a colon. For /c/p.html the
                        // key "/c/p.html:abc" is removed, but "/c/p.html2:abc" is kept.
                        PlayerBundleCache.verifiedFiles.removeAll { key -> key.startsWith(prefix) }
                        // The state is read again after the loop to get the current config and
                        // generation. The re-download is queued on Dispatchers.IO only when both
                        // config and appContext are present.
                        val cur = PlayerConfig2.cacheHolder.pending.get()
                        cur.config?.let { cfg ->
                            PlayerConfig2.appContext?.let { ctx ->
                                CoroutineScope(Dispatchers.IO).launch {
                                    PlayerConfig2.enqueue(cfg, ctx, "cached player unreadable", cur.generation)
                                }
                            }
                        }
                        null
                    }
                }
                // The cached bytes win; otherwise the bundled asset is served, and a 404 with no
                // body is returned if that asset is also missing.
                val stream = if (cachedBytes != null) {
                    WebResourceResponse(
                        "text/html", "UTF-8", 200, "OK",
                        mapOf("Content-Type" to "text/html; charset=UTF-8", "Cache-Control" to "no-store"),
                        cachedBytes.inputStream()
                    )
                } else {
                    try {
                        WebResourceResponse(
                            "text/html", "UTF-8", 200, "OK",
                            mapOf("Content-Type" to "text/html; charset=UTF-8", "Cache-Control" to "no-store"),
                            adPlayer.context.assets.open("velocity_player.html")
                        )
                    } catch (e: Exception) {
                        SdkLogger.error("AdPlayerWebView", "velocity_player.html missing from assets", 83, e)
                        WebResourceResponse("text/html", null, 404, "Not Found", emptyMap(), null)
                    }
                }
                return stream
            }

            // Creative documents are served from "/<token>.html" on the creative host
            if (url.host == "creative.androidplatform.net") {
                val path = url.path
                // Example tokens: "/abc.html" gives "abc", while "/a/b.html", "/.html" and
                // "/abc.htm" all give null.
                val token = if (!path.isNullOrEmpty() && path[0] == '/') {
                    val name = path.substring(1)
                    if (!name.contains('/') && name.endsWith(".html")) {
                        name.removeSuffix(".html").takeIf { it.isNotEmpty() }
                    } else null
                } else null
                var html: String? = null
                if (token != null) {
                    // Only tokens matching DOCUMENT_ID_PATTERN may wait for a registration. Other
                    // tokens get a single lookup.
                    if (AdPlayerWebView.DOCUMENT_ID_PATTERN.matches(token)) {
                        html = adPlayer.documentRegistrations[token]
                        if (html == null) {
                            // Wait for a registration that may still be published, until the deadline or teardown
                            val deadline = adPlayer.documentWaitMs * 1_000_000L + System.nanoTime()
                            // Object.wait needs the monitor of documentLock to be held. The map is
                            // reread after every wakeup, so a spurious wakeup just loops again.
                            synchronized(adPlayer.documentLock) {
                                while (true) {
                                    val registered = adPlayer.documentRegistrations[token]
                                    if (registered != null) {
                                        html = registered
                                        break
                                    }
                                    if (adPlayer.isDestroyed) break
                                    // Integer division truncates, so with 0.4 ms left this becomes
                                    // 0 and the loop stops, instead of calling wait(0), which
                                    // would wait with no limit.
                                    val remainingMs = (deadline - System.nanoTime()) / 1_000_000L
                                    if (remainingMs <= 0L) break
                                    try {
                                        (adPlayer.documentLock as java.lang.Object).wait(remainingMs)
                                    } catch (e: InterruptedException) {
                                        // Restores the interrupt flag that wait cleared, then
                                        // gives up on the document.
                                        Thread.currentThread().interrupt()
                                        break
                                    }
                                }
                            }
                        }
                    } else {
                        html = adPlayer.documentRegistrations[token]
                    }
                }
                val document = html
                return if (document != null) {
                    WebResourceResponse(
                        "text/html", "UTF-8", 200, "OK",
                        mapOf("Content-Type" to "text/html; charset=UTF-8", "Cache-Control" to "no-store"),
                        document.toByteArray(Charsets.UTF_8).inputStream()
                    )
                } else {
                    if (token != null && AdPlayerWebView.DOCUMENT_ID_PATTERN.matches(token)) {
                        SdkLogger.warn("AdPlayerWebView", "creative-document intercept: no registration for $path", 92)
                    } else {
                        val origin = path ?: ""
                        // Logs an origin only while the collection holds fewer than 32 entries and
                        // add reports it as new, which bounds this warning per player.
                        if (adPlayer.unregisteredCreativeOrigin.size < 32 &&
                            adPlayer.unregisteredCreativeOrigin.add(origin)) {
                            SdkLogger.warn("AdPlayerWebView", "creative-origin subresource not servable: $origin", 136)
                        }
                    }
                    // Unknown or unregistered creative paths get a 404 with no body rather than a
                    // network load.
                    WebResourceResponse("text/html", "UTF-8", 404, "Not Found", emptyMap(), null)
                }
            }

        val isMediaRequest = url.host == "appassets.androidplatform.net" &&
                url.path?.startsWith("/media/") == true
        if (isMediaRequest) {
            val rangeHeader = request.requestHeaders?.get("Range")
            // The creative id is the last path segment; a missing segment becomes "" for the
            // lookup.
            val creativeId = url.lastPathSegment ?: ""
            val cached = adPlayer.cachedMediaFiles[creativeId]

            if (cached != null && cached.isFile) {
                // Prevent path traversal: reject any resolved path that escapes the media cache directory
                val expectedDir = File(File(adPlayer.context.cacheDir, "io.meltavan.sdk"), "media").canonicalPath
                val resolvedPath = cached.canonicalPath
                // The trailing slash stops a sibling such as ".../media2/x" from passing as a file
                // inside ".../media".
                if (!resolvedPath.startsWith("$expectedDir/")) {
                    SdkLogger.error("AdPlayerWebView", "media intercept: path escapes cache dir — rejecting", 83)
                    return WebResourceResponse("video/mp4", null, 403, "Forbidden", emptyMap(), null)
                }
                val stream = try {
                    FileInputStream(cached)
                } catch (_: Exception) {
                    // File disappeared between isFile check and open
                    return adPlayer.mediaFallbackResponse(creativeId, url.path, rangeHeader, "file disappeared between check and open")
                }
                val fileLength = try {
                    // The length is taken from the channel of the stream that was opened, so it
                    // describes the file actually being served.
                    stream.channel.size()
                } catch (_: Exception) {
                    runCatching { stream.close() }
                    return adPlayer.mediaFallbackResponse(creativeId, url.path, rangeHeader, "cached file size unavailable after open")
                }
                var rangeSpec: LongRange? = null
                // With fileLength 1000: start 900 and an empty end give 900..999; end 5000 is
                // clamped to 999; suffix 200 gives 800..999; suffix 5000 gives 0..999; start 1000,
                // or an end below the start, gives no range.
                if (rangeHeader != null) {
                    // An empty file leaves rangeSpec null, so any Range header on it gets a 416.
                    if (fileLength > 0L) {
                        val match = AdPlayerWebView.RANGE_PATTERN.matchEntire(rangeHeader.trim())
                        if (match != null) {
                            val startStr = match.groupValues[1]
                            val endStr = match.groupValues[2]
                            if (startStr.isNotEmpty()) {
                                val start = startStr.toLongOrNull()
                                if (start != null && start < fileLength) {
                                    val end = endStr.toLongOrNull() ?: (fileLength - 1L)
                                    if (end >= start) {
                                        rangeSpec = LongRange(start, end.coerceAtMost(fileLength - 1L))
                                    }
                                }
                            } else {
                                // Suffix form: the last N bytes of the file
                                val suffix = endStr.toLongOrNull()
                                if (suffix != null && suffix > 0L) {
                                    rangeSpec = LongRange(fileLength - suffix.coerceAtMost(fileLength), fileLength - 1L)
                                }
                            }
                        }
                    }
                    // A Range header that is malformed or unsatisfiable gets a 416 rather than the
                    // full file. The stream is closed here because this response has no body.
                    if (rangeSpec == null) {
                        runCatching { stream.close() }
                        return WebResourceResponse(
                            "video/mp4", null, 416, "Range Not Satisfiable",
                            mapOf(
                                "Content-Range" to "bytes */$fileLength",
                                "Accept-Ranges" to "bytes"
                            ),
                            null
                        )
                    }
                }
                if (rangeSpec != null) {
                    // The body of a partial response starts at the first byte of the range and ends at its last
                    stream.channel.position(rangeSpec.first)
                    val rangeLength = rangeSpec.last - rangeSpec.first + 1
                    SdkLogger.debug("AdPlayerWebView", "media intercept: serving ${cached.name} bytes ${rangeSpec.first}-${rangeSpec.last}/${fileLength}")
                    return WebResourceResponse(
                        "video/mp4", null, 206, "Partial Content",
                        mapOf(
                            "Content-Type"   to "video/mp4",
                            "Content-Length" to "$rangeLength",
                            "Content-Range"  to "bytes ${rangeSpec.first}-${rangeSpec.last}/$fileLength",
                            "Accept-Ranges"  to "bytes"
                        ),
                        com.google.common.io.ByteStreams.limit(stream, rangeLength)
                    )
                }
                SdkLogger.debug("AdPlayerWebView", "media intercept: serving ${cached.name} (${fileLength}B) as 200 OK")
                // Without a Range header the whole open stream goes to WebView, which reads it
                // from there.
                return WebResourceResponse(
                    "video/mp4", null, 200, "OK",
                    mapOf(
                        "Content-Type"   to "video/mp4",
                        "Content-Length" to "$fileLength",
                        "Accept-Ranges"  to "bytes"
                    ),
                    stream
                )
            }
            // Reached when no file is registered for the id or the path is not a regular file.
            return adPlayer.mediaFallbackResponse(creativeId, url.path, rangeHeader, "no cached file")
        }
        return null
    }

    /**
     * Returning true cancels the load in WebView; false lets it proceed.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        if (!request.isForMainFrame) {
            val url = request.url ?: return false
            val isPost = request.method.equals("POST", ignoreCase = true)
            val scheme = url.scheme?.lowercase(Locale.ROOT) ?: ""
            val host = url.host
            var hasGesture = request.hasGesture()
            val now = SystemClock.uptimeMillis()
            // A new non-redirect navigation clears the POST stamp, so only redirects can be
            // affected by it.
            if (!request.isRedirect) {
                adPlayer.lastSubresourcePostAt = 0L
            } else {
                // A redirect shortly after a subresource POST does not carry the user gesture
                val lastPost = adPlayer.lastSubresourcePostAt
                // Example: a POST stamped at 10000 and a redirect at 20000 are 10000 ms apart,
                // which is under 15000, so the gesture is dropped. A redirect at 26000 keeps it.
                hasGesture = hasGesture && !(lastPost != 0L && now - lastPost < 15000L)
            }
            // The checks run in a fixed order. Local schemes come first, then the creative host,
            // then http(s) POSTs with a host, then host-less URLs (external only with a gesture),
            // and finally host-based rules.
            val decision = when (scheme) {
                "about", "file", "data", "blob" -> NavigationDecision.ALLOW
                else -> when {
                    host == "creative.androidplatform.net" -> NavigationDecision.ALLOW
                    isPost && host != null && (scheme == "http" || scheme == "https") -> NavigationDecision.ALLOW
                    host == null -> if (hasGesture) NavigationDecision.OPEN_EXTERNALLY else NavigationDecision.BLOCK
                    else -> {
                        val firstHost = adPlayer.firstSubframeHost
                        if (firstHost == null) {
                            // The first subframe host seen is recorded once and allowed from then
                            // on. Nothing here resets it.
                            adPlayer.firstSubframeHost = host
                            NavigationDecision.ALLOW
                        } else if (host == firstHost) {
                            NavigationDecision.ALLOW
                        } else if (!hasGesture) {
                            // A different host without a gesture still loads in the subframe; only
                            // gesture-backed navigations to other hosts leave the WebView.
                            NavigationDecision.ALLOW
                        } else {
                            NavigationDecision.OPEN_EXTERNALLY
                        }
                    }
                }
            }
            return when (decision) {
                NavigationDecision.ALLOW -> false
                NavigationDecision.OPEN_EXTERNALLY -> {
                    // The load is cancelled in every case. The URL is handed on only if a handler
                    // is set; otherwise the navigation is simply dropped.
                    adPlayer.onCompanionExternalNavigation?.invoke(url.toString())
                    true
                }
                NavigationDecision.BLOCK -> true
            }
        }
        // For the main frame, everything except about:blank is cancelled.
        return request.url.toString() != "about:blank"
    }
}
