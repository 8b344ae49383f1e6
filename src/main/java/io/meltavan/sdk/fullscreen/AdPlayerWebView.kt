/*
 * Hosts the ad player page in a WebView and keeps the timers and flags that decide when that page
 * counts as failed. load arms a page-start watchdog, onBootTimeout checks readiness, and
 * onBridgeActivity keeps an inactivity watchdog pending while the player is active; whichever
 * fires first calls fail, which runs once, cancels the other timers and reports through
 * onFatalError. Events sent before markReady are queued rather than evaluated, and media the cache
 * cannot serve is proxied over HTTP with a byte cap. release is the one teardown path, reached
 * directly, through its aliases, or when the view is detached and not re-attached.
 */
package io.meltavan.sdk.fullscreen

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.dispatch4.DispatchTask
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Request
import org.json.JSONObject
import unnamed.AdPlayerChromeClient
import unnamed.AdPlayerWebViewClient
import unnamed.CallbackAdapter
import unnamed.CappedInputStream
import unnamed.HttpClientProvider
import unnamed.ImpressionMonitor
import unnamed.OmidSessionManager
import unnamed.SdkLogger

/**
 * The ad player: a WebView that loads the player page (served from the cached player bundle, or the bundled asset,
 * by [AdPlayerWebViewClient]) and talks to it by postMessage. The page answers through the `AdPlayerBridge`
 * JavaScript interface; each message is handled on the main thread by DispatchTask kind 25.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class AdPlayerWebView(context: Context) : WebView(context) {

    enum class MediaAutoplayPolicy { MUTED_AUTOPLAY_ONLY, USER_GESTURE_REQUIRED }

    /**
     * The watchdogs, the detach check and every bridge message run on the main thread through this
     * handler.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    val omidSession = OmidSessionManager(context.applicationContext, "0.12.0")
    val omidManager: OmidSessionManager get() = omidSession

    // ---- Page load and boot ----
    var bootFormatHint: String? = null
    var playerUrl: String? = null
    /**
     * Kept so cancelTimers can remove the exact runnable load posted; null when none is pending.
     */
    var pageLoadWatchdog: Runnable? = null
    /**
     * cancelTimers removes whatever runnable is stored here, and onBootTimeout clears it when it
     * runs.
     */
    var bootTimeout: Runnable? = null
    /**
     * Uptime of the load call; nonzero means load already ran, so load becomes a no-op and
     * isPrepared is true. The durations in playerBoot are measured from it.
     */
    var loadStartedAt = 0L
    var pageStartedAt = 0L
    var handshakeAt = 0L
    var shownAt = 0L
    var timing: PlayerBoot.PlayerTiming? = null
    /**
     * Only status text: idle, loading, booting, ready, then failed or released; nothing here
     * branches on it.
     */
    var playerState = "idle"
    var isDestroyed = false
    var hasFailed = false
    var isPlayerReady = false
    var handshakeDone = false
    var videoCompleted = false
    var isBackgrounded = false
    var nativeShown = false
    var sessionReport: SessionReport? = SessionReport()
    val pendingScripts = mutableListOf<String>()
    var mediaAutoplayPolicy = MediaAutoplayPolicy.MUTED_AUTOPLAY_ONLY
        set(value) {
            field = value
            // USER_GESTURE_REQUIRED sets mediaPlaybackRequiresUserGesture to true,
            // MUTED_AUTOPLAY_ONLY to false; init writes false directly without this setter,
            // matching the default.
            settings.mediaPlaybackRequiresUserGesture = value == MediaAutoplayPolicy.USER_GESTURE_REQUIRED
        }
    /**
     * When false, a dropped player only gets onDroppedWithoutTeardown and stays alive.
     */
    var releaseOnDroppedWithoutTeardown = true
    var metaTag: String? = null

    // ---- Bridge state (written by DispatchTask kind 25) ----
    var lastMessageName: String? = null
    var lastMessageAt = 0L
    var lastVisibility: String? = null
    var lastFocus: Boolean? = null
    /**
     * One shared instance, so removeCallbacks can cancel it wherever it was posted.
     */
    private val activityWatchdog = Runnable { fail("player stopped responding") }

    // ---- Subframes, creative documents and media (read by AdPlayerWebViewClient) ----
    var lastSubresourcePostAt = 0L
    var firstSubframeHost: String? = null
    var popupWebView: WebView? = null
    val documentRegistrations: MutableMap<String, String> = ConcurrentHashMap()
    /**
     * release calls notifyAll on this monitor, so any thread waiting on it wakes when the player
     * goes away.
     */
    val documentLock = Any()
    var documentWaitMs = 2_000L
    val unregisteredCreativeOrigin: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val cachedMediaFiles: MutableMap<String, File> = ConcurrentHashMap()
    val originalUrls: MutableMap<String, String> = ConcurrentHashMap()

    // ---- Callbacks ----
    var onHandshake: ((Map<String?, Any?>?) -> Unit)? = null
    var onEvent: ((String, Map<String?, Any?>?) -> Unit)? = null
    var onDismissRequest: ((String, String?) -> Unit)? = null
    var onClickThrough: ((NamedPayload.ClickDestination, String, String?, String?) -> Unit)? = null
    var onReward: (() -> Unit)? = null
    var onFatalError: ((String) -> Unit)? = null
    var onCompanionExternalNavigation: ((String) -> Unit)? = null
    var onDroppedWithoutTeardown: (() -> Unit)? = null

    /** Marks the first time the player was at least half on screen. */
    val visibilityWatcher = ImpressionMonitor(this, ImpressionMonitor.VisibilityUtils.visibleRatio) { _, _ ->
        if (shownAt == 0L) shownAt = SystemClock.uptimeMillis()
    }

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.mediaPlaybackRequiresUserGesture = false
        // Color 0 is fully transparent, so whatever is behind the view shows until the page
        // paints.
        setBackgroundColor(0)
        addJavascriptInterface(Bridge(), "AdPlayerBridge")
        webViewClient = AdPlayerWebViewClient(this)
        webChromeClient = AdPlayerChromeClient(this)
    }

    val isReleased: Boolean get() = isDestroyed
    val isPrepared: Boolean get() = loadStartedAt != 0L
    /**
     * Null once released, so callers cannot reach a destroyed WebView through this or player.
     */
    val webView: WebView? get() = if (isDestroyed) null else this
    val player: AdPlayerWebView? get() = if (isDestroyed) null else this

    /** The player's boot progress, for load and render failure reports. */
    val playerBoot: PlayerBoot
        get() {
            val now = SystemClock.uptimeMillis()
            // Null until the first bridge message has been recorded.
            val sinceMessage = if (lastMessageAt != 0L) now - lastMessageAt else null
            val gone = sessionReport?.renderProcessGone
            return PlayerBoot(
                stage = when {
                    handshakeDone -> "handshake"
                    pageStartedAt != 0L -> "pageStarted"
                    loadStartedAt != 0L -> "loading"
                    else -> "idle"
                },
                pageStartedMs = if (pageStartedAt != 0L) pageStartedAt - loadStartedAt else null,
                handshakeMs = if (handshakeAt != 0L) handshakeAt - loadStartedAt else null,
                playerResponseEndMs = timing?.responseEndMs,
                playerHandshakeMs = timing?.handshakeMs,
                activityWatchdog = PlayerBoot.ActivityWatchdogDiagnostic(
                    lastVisibility, lastFocus, !isBackgrounded, lastMessageName, sinceMessage
                ),
                rendererProcess = gone?.let {
                    // Only built when the session report recorded a renderer loss.
                    PlayerBoot.RendererProcessDiagnostic(it.didCrash, it.foreground, lastMessageName, sinceMessage)
                },
            )
        }

    /** Loads the player page; a page that does not start within [PAGE_LOAD_TIMEOUT_MS] fails the player. */
    fun load() {
        // A second call, or a call after release, does nothing.
        if (isDestroyed || loadStartedAt != 0L) return
        // Example: a hint of "video" appends "?format=video"; a null hint leaves the bare URL.
        val url = PLAYER_URL + (bootFormatHint?.let { "?format=$it" } ?: "")
        playerUrl = url
        playerState = "loading"
        loadStartedAt = SystemClock.uptimeMillis()
        val watchdog = Runnable { fail("player page did not start") }
        pageLoadWatchdog = watchdog
        // If nothing removes it within PAGE_LOAD_TIMEOUT_MS, the player fails; cancelTimers
        // removes it.
        mainHandler.postDelayed(watchdog, PAGE_LOAD_TIMEOUT_MS)
        loadUrl(url)
    }

    fun loadCreative() = load()

    /** Called by the client when the player page has started loading. */
    fun start() {
        playerState = "booting"
        // pageStartedAt is read here, not set, so the caller sets it before calling start.
        SdkLogger.logPlain("AdPlayerWebView", "player page started (${pageStartedAt - loadStartedAt}ms)")
    }

    fun onBootTimeout() {
        bootTimeout = null
        // A player already marked ready ignores a late timeout.
        if (!isPlayerReady) fail("player did not complete the handshake")
    }

    fun markReady() {
        isPlayerReady = true
        playerState = "ready"
    }

    /** Re-arms the activity watchdog; the player must send a message within [ACTIVITY_TIMEOUT_MS]. */
    fun onBridgeActivity() {
        // Removing before posting keeps at most one deadline pending. Example: messages at 0 s and
        // 10 s move the deadline from 15 s to 25 s.
        mainHandler.removeCallbacks(activityWatchdog)
        // No deadline is armed while backgrounded, released or after the video completed.
        if (!isDestroyed && !isBackgrounded && !videoCompleted) {
            mainHandler.postDelayed(activityWatchdog, ACTIVITY_TIMEOUT_MS)
        }
    }

    fun onVideoComplete() {
        mainHandler.removeCallbacks(activityWatchdog)
    }

    /**
     * Callers get no listener once the player is released or failed; fail itself checks the same
     * flags.
     */
    fun failureListener(): ((String) -> Unit)? = if (isDestroyed || hasFailed) null else ::fail

    private fun fail(reason: String) {
        // The first failure wins: later reasons are dropped, so onFatalError runs at most once.
        if (isDestroyed || hasFailed) return
        hasFailed = true
        playerState = "failed"
        cancelTimers()
        SdkLogger.error("AdPlayerWebView", "player failed: $reason", 90)
        onFatalError?.invoke(reason)
    }

    /** Posts `{v, type, name, payload}` to the page; messages sent before the handshake wait for it. */
    fun sendEvent(name: String, payload: Map<String, Any?>?) {
        if (isDestroyed) return
        val message = JSONObject()
            .put("v", BRIDGE_VERSION).put("type", "event").put("name", name)
            .put("payload", payload?.let { JSONObject(it) } ?: JSONObject())
        val script = "window.postMessage($message, '*');"
        // A pause for the background reason stops the inactivity watchdog; resume or setVisible
        // restarts it once the handshake is done.
        when (name) {
            "pause" -> if (payload?.get("reason") == "background") updateBackgrounded(true)
            "resume", "setVisible" -> updateBackgrounded(false)
        }
        // The script text is built now, so a queued message carries the payload as it was at call
        // time.
        if (!isPlayerReady) pendingScripts.add(script)
        else evaluateJavascript(script, CallbackAdapter(name, 1) as ValueCallback<String>)
    }

    fun postMessage(name: String, payload: Map<String, Any?>?) = sendEvent(name, payload)

    private fun updateBackgrounded(value: Boolean) {
        // Repeating the current value does nothing, so it neither cancels nor re-arms the
        // watchdog.
        if (isBackgrounded == value) return
        isBackgrounded = value
        if (value) mainHandler.removeCallbacks(activityWatchdog)
        else if (handshakeDone) onBridgeActivity()
    }

    fun refresh() {
        if (nativeShown && shownAt == 0L) shownAt = SystemClock.uptimeMillis()
        // The watcher is restarted only when stop returns true and the player is still alive.
        if (visibilityWatcher.stop() && !isDestroyed) visibilityWatcher.start()
    }

    fun setWebViewBackgroundColor(color: Int) = setBackgroundColor(color)

    /**
     * Answers a media request that has no usable cached file: the original URL is fetched with the
     * request's Range and streamed back (at most [MAX_PROXIED_BYTES]), or a 404 when there is none.
     */
    fun mediaFallbackResponse(id: String, path: String?, range: String?, reason: String): WebResourceResponse {
        val url = originalUrls[id]
        SdkLogger.warn("AdPlayerWebView", "media intercept: $path not served from cache ($reason)", 139)
        // An id with no original URL gets a 404 without any network call.
        if (url == null) return WebResourceResponse("video/mp4", null, 404, "Not Found", emptyMap(), null)
        return try {
            // The Range header is forwarded, so a partial answer passes through with its own
            // status code.
            val request = Request.Builder().url(url).apply { if (range != null) header("Range", range) }.build()
            val response = HttpClientProvider.getClient().newCall(request).execute()
            val body = response.body ?: return WebResourceResponse("video/mp4", null, 502, "Bad Gateway", emptyMap(), null)
            // Only these four headers are copied to the WebView; any header the server did not
            // send is left out.
            val headers = listOf("Content-Type", "Content-Length", "Content-Range", "Accept-Ranges")
                .mapNotNull { h -> response.header(h)?.let { h to it } }.toMap()
            // Reading stops at MAX_PROXIED_BYTES; the lambda logs when the body goes past it.
            val capped = CappedInputStream(body.byteStream(), MAX_PROXIED_BYTES) {
                SdkLogger.warn("AdPlayerWebView", "proxied media for $id exceeded the cap", 139)
            }
            // An empty reason phrase becomes OK, since WebResourceResponse rejects an empty one.
            WebResourceResponse(body.contentType()?.toString() ?: "video/mp4", null, response.code,
                response.message.ifEmpty { "OK" }, headers, capped)
        } catch (e: Exception) {
            SdkLogger.warn("AdPlayerWebView", "media proxy failed for $id: ${e.message}", 139, e)
            // Any exception, from the request or from building the response, answers 502.
            WebResourceResponse("video/mp4", null, 502, "Bad Gateway", emptyMap(), null)
        }
    }

    private fun cancelTimers() {
        pageLoadWatchdog?.let { mainHandler.removeCallbacks(it) }
        pageLoadWatchdog = null
        bootTimeout?.let { mainHandler.removeCallbacks(it) }
        bootTimeout = null
        mainHandler.removeCallbacks(activityWatchdog)
    }

    /** Tears the player down once: timers, OMID, popup, pending documents; then destroys the WebView. */
    fun release() {
        if (isDestroyed) return
        // Set first, so a second call, such as the posted detach check, returns at once.
        isDestroyed = true
        playerState = "released"
        cancelTimers()
        visibilityWatcher.stop()
        pendingScripts.clear()
        synchronized(documentLock) { (documentLock as java.lang.Object).notifyAll() }
        // The field is cleared before the popup is destroyed.
        popupWebView?.let { popupWebView = null; it.destroy() }
        omidSession.tearDown {}
        // Removing the interface first stops the page from posting further messages into a dying
        // player.
        removeJavascriptInterface("AdPlayerBridge")
        stopLoading()
        destroy()
    }

    fun destroyWebView() = release()

    fun tearDown() = release()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A detach that is not followed by a re-attach (or a release) in the same frame drops the player.
        mainHandler.post {
            if (!isDestroyed && !isAttachedToWindow) {
                onDroppedWithoutTeardown?.invoke()
                if (releaseOnDroppedWithoutTeardown) release()
            }
        }
    }

    /** The page's side of the bridge; called on a WebView thread. */
    private inner class Bridge {
        @JavascriptInterface
        fun postMessage(json: String) {
            // Invalid JSON or a message NamedPayload.parse rejects is logged and dropped; a null
            // parse result is dropped silently.
            val message = try {
                NamedPayload.parse(JSONObject(json))
            } catch (e: Exception) {
                SdkLogger.warn("AdPlayerWebView", "malformed bridge message dropped: ${e.message}", 91)
                null
            } ?: return
            // Parsing happens on the WebView thread; handling moves to the main thread.
            mainHandler.post(DispatchTask(25, this@AdPlayerWebView, message))
        }
    }

    companion object {
        const val PLAYER_URL = "https://appassets.androidplatform.net/player/velocity_player.html"
        const val BRIDGE_VERSION = 2
        const val PAGE_LOAD_TIMEOUT_MS = 10_000L
        const val ACTIVITY_TIMEOUT_MS = 15_000L
        /**
         * 50 MiB, that is 52,428,800 bytes.
         */
        const val MAX_PROXIED_BYTES = 50L * 1024 * 1024
        /**
         * Eight to sixty-four letters, digits, underscores or hyphens.
         */
        val DOCUMENT_ID_PATTERN = Regex("[A-Za-z0-9_-]{8,64}")
        /**
         * Either bound may be empty: "bytes=100-" matches with an empty end.
         */
        val RANGE_PATTERN = Regex("bytes=(\\d*)-(\\d*)")
    }
}
