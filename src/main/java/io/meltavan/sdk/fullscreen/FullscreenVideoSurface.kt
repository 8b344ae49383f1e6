package io.meltavan.sdk.fullscreen

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.view.WindowInsetsCompat
import player.events.ClickAction
import player.events.CompletionCallback
import player.events.DismissCallback
import player.events.EndCardAction
import unnamed.AdCallbackLambda
import unnamed.AdCreative
import unnamed.DeviceAudioMonitor
import unnamed.FullscreenAdController
import unnamed.IndexHolder
import unnamed.LoadConfig
import unnamed.MarkupWebView
import unnamed.OmidVideoSession
import unnamed.Orientation
import unnamed.SdkLogger
import unnamed.TrackingEvents

/**
 * The video fullscreen ad behind [FullscreenAdController], played in a WebView through
 * the player page.
 *
 * Sends lifecycle events to the player page (pause/resume/visibility/close requests),
 * relays device insets and the keyboard height, fires pause/resume trackers, runs the
 * close-button countdown and tears the web session down on [skip].
 */
internal class FullscreenVideoSurface(
    context: Context,
    private val creative: AdCreative.Video,
    private val loadConfig: LoadConfig,
    private val networkName: String,
    isAutoPlay: Boolean = false,
    isMuted: Boolean = false,
    trackingMode: Int = 0,
    isRewarded: Boolean = false,
    isSkipAllowed: Boolean = false,
    private val omidVideoSession: OmidVideoSession =
        OmidVideoSession(context, "0.12.0"),
) : FullscreenAdController {
    // ── Playback state ──
    override var isMuted: Boolean = isMuted
    override var isAutoPlay: Boolean = isAutoPlay
    private var isRewarded: Boolean = isRewarded
    private var isNotRewarded: Boolean = !isRewarded
    private var isSkipAllowed: Boolean = isSkipAllowed
    // The skip rule as it arrived.
    private var initialSkip: Boolean = isSkipAllowed
    private var fitCheck: FitCheck? = null
    private var startCard: FitVerdict? = null
    private var endCard: FitVerdict? = null
    private var webHolder: MarkupWebView? = null
    private var teardownCallback: DismissCallback? = null
    private var isLoaded = false
    // Gates keyboard/safe-area relays and pause tracking.
    private var eventsEnabled = false
    private var isActive = false
    // A visibility dispatch still waiting for the surface to be active and unpaused.
    private var visiblePending = false
    private var playbackFailed = false
    private var isPaused = false
    // Set when a pause was tracked, so the matching resume is tracked too.
    private var pendingResume = false
    // Suppresses pause tracking until the surface is shown again.
    private var skipPause = false
    private var isDestroyed = false
    var onShow: EndCardAction? = null
    var onDismiss: EndCardAction? = null
    var keyboardListener: ClickAction? = null
    var onError: AdCallbackLambda? = null
    var onStateChange: CompletionCallback? = null
    var onTimeout: EndCardAction? = null
    override var dismissOrigin: DismissOrigin? = null

    // ── Internal implementation ──
    private val context = context
    private val eventBridge = InboxManager(context)
    private val trackers = TrackingEvents(creative.vastTrackers, loadConfig, networkName, trackingMode)
    private var pendingHideTask: com.adapty.internal.utils.a? = null
    private val audioMonitor = DeviceAudioMonitor(context)
    private val mainHandler = Handler(Looper.getMainLooper())
    // Host window insets → player relay, plus the keyboard height.
    private val insetsTracker = InsetsTracker()
    private val keyboardTracker = IndexHolder()
    // Close-button countdown.
    private val countdownController =
        CloseButtonOverlay(context, loadConfig, networkName, "VideoSurfaceContent")

    override val fullscreenView: FitVerdict? get() = endCard

    override val adContent: Orientation get() = creative.orientation

    override val trackingInfo: PlayerBoot get() = eventBridge.playerBoot

    override fun show() {
        eventBridge.sendEvent("requestClose", null)
    }

    override fun dismiss() {
        // Marks the surface active and arms the close-button countdown: the creative's
        // duration plus 30 s, or 90 s when the duration is unknown.
        isActive = true; dispatchVisible()
        // For example, a 15 s creative gives 45 s, so the timeout is 45000 ms. A duration of 0 or
        // less gives 90 s.
        val durationSeconds = creative.durationSeconds.toLong()
        val seconds = if (durationSeconds > 0L) {
            durationSeconds + 30L
        } else {
            90L
        }
        // This is read when the countdown runs, not now, so it sees the state at that time.
        val shouldShow = { isActive && !isDestroyed }
        val countdown = countdownController
        // Arming happens once. Later calls keep the first timeout and do not restart the
        // countdown.
        if (!countdown.isArmed) {
            countdown.isArmed = true
            countdown.timeoutMillis = seconds * 1000L
            countdown.shouldShow = shouldShow
            // While suspended, the countdown stays armed but is not started here.
            if (!countdown.isSuspended) {
                countdown.startCountdown()
            }
        }
    }

    override fun setAdData(insets: WindowInsetsCompat) {
        // The keyboard height is reported in dp.
        val density = context.resources.displayMetrics.density
        if (eventsEnabled && !isDestroyed) {
            val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            // For example, an 840 px keyboard at density 2.625 is reported as 320. Negative insets
            // count as 0.
            val height = Math.round(imeBottom.coerceAtLeast(0) / density)
            // The keyboard height is sent only when it differs from the last value sent.
            val changed = if (height == keyboardTracker.lastHeight) {
                null
            } else {
                keyboardTracker.lastHeight = height
                height
            }
            changed?.let { eventBridge.sendEvent("keyboardChanged", mapOf("height" to it)) }
        }
        // The safe-area change always moves the close button. Only the relay to the player depends
        // on eventsEnabled.
        insetsTracker.diffInsets(insets, density)?.let { change ->
            // Shift the close button with the safe area.
            countdownController.updateMargins(change.topPx, change.rightPx)
            if (eventsEnabled) {
                eventBridge.sendEvent(
                    "safeAreaChanged",
                    mapOf(
                        "top" to change.top,
                        "right" to change.right,
                        "bottom" to change.bottom,
                        "left" to change.left,
                    ),
                )
            }
        }
    }

    override fun pause() {
        eventBridge.sendEvent("pause", mapOf("reason" to "host"))
    }

    override fun resume() {
        eventBridge.sendEvent("containerResized", null)
    }

    /** Stops timers and audio monitoring and tears down the web session. */
    override fun skip() {
        // Teardown runs only once. Every later call returns here.
        if (isDestroyed) return
        isDestroyed = true
        isPaused = false; pendingResume = false; visiblePending = false
        countdownController.disarm(); countdownController.container = null
        cancelPendingHide()
        val monitor = audioMonitor
        if (monitor.isRunning) {
            monitor.isRunning = false
            try {
                monitor.context.unregisterReceiver(monitor.receiver)
            } catch (e: IllegalArgumentException) {
                // The receiver was not registered.
            }
            SdkLogger.debug("DeviceAudioMonitor", "stopped")
        }
        omidVideoSession.finishSession()
        eventBridge.tearDown()
        webHolder?.webView?.destroy()
        webHolder?.webView = null
        webHolder = null; teardownCallback = null
    }

    override fun close() {
        isActive = true
        // Showing again lifts the pause-tracking block set by skipPause.
        skipPause = false
        // Resuming must come first, because dispatchVisible does nothing while isPaused is set.
        resumePlayback()
        dispatchVisible()
    }

    override fun setActive(active: Boolean) {
        if (active) {
            resumePlayback()
            return
        }
        pausePlayback("inactive", false)
    }

    override fun onBackground(keepActive: Boolean) {
        // With keepActive, the surface stays active and the pause below fires no pause tracker.
        if (!keepActive) {
            isActive = false
        }
        pausePlayback("background", keepActive)
    }

    private fun dispatchVisible() {
        if (visiblePending && isActive && !isPaused && !isDestroyed) {
            visiblePending = false
            eventBridge.sendEvent("setVisible", mapOf("visible" to true))
        }
    }

    private fun cancelPendingHide() {
        pendingHideTask?.let { mainHandler.removeCallbacks(it) }
        pendingHideTask = null
    }

    private fun resumePlayback() {
        if (isPaused && !isDestroyed) {
            isPaused = false
            // The resume tracker fires only when the matching pause was tracked, so pause and
            // resume pings stay paired.
            if (pendingResume) {
                pendingResume = false
                if (isNotRewarded) {
                    TrackingEvents.ping(trackers.vastTrackers.resumeUrls)
                }
            }
            eventBridge.sendEvent("resume", null)
            omidVideoSession.resume()
            dispatchVisible()
        }
    }

    private fun pausePlayback(reason: String, keepActive: Boolean) {
        if (!isPaused && !isDestroyed) {
            isPaused = true
            // A pause is tracked only when events are enabled, the pause is not keep-active, the
            // ad is not rewarded and tracking is not suppressed.
            if (eventsEnabled && !keepActive && isNotRewarded && !skipPause) {
                pendingResume = true
                TrackingEvents.ping(trackers.vastTrackers.pauseUrls)
            }
            eventBridge.sendEvent("pause", mapOf("reason" to reason))
            omidVideoSession.pause()
        }
    }

    fun failPlayback(reason: String, reportError: Boolean, origin: DismissOrigin?) {
        // Only the first failure is reported. Later calls return here.
        if (playbackFailed) return
        playbackFailed = true
        if (reportError) {
            trackers.fireError(405)
        }
        SdkLogger.error("VideoSurfaceContent", "playback failed: $reason", 81)
        onError?.invoke(reason)
        // The first dismiss origin recorded is kept.
        if (dismissOrigin == null) {
            dismissOrigin = origin
        }
        teardownCallback?.invoke()
    }

    companion object {
        private val IFRAME_TAG = Regex("<iframe\\b[^>]*>", RegexOption.IGNORE_CASE)
        private val HTTP_SRC = Regex("\\bsrc\\s*=\\s*[\"'](https?://[^\"']+)[\"']", RegexOption.IGNORE_CASE)
        private val IFRAME_ELEMENT = Regex("<iframe\\b[^>]*>[\\s\\S]*?</iframe\\s*>", RegexOption.IGNORE_CASE)
        private val HTML_COMMENT = Regex("<!--[\\s\\S]*?-->")
        private val STYLE_ELEMENT = Regex("<style\\b[^>]*>[\\s\\S]*?</style\\s*>", RegexOption.IGNORE_CASE)
        private val SCRIPT_ELEMENT = Regex("<script\\b([^>]*)>([\\s\\S]*?)</script\\s*>", RegexOption.IGNORE_CASE)
        private val SCRIPT_OPEN_TAG = Regex("<script\\b", RegexOption.IGNORE_CASE)
        private val SRC_ATTRIBUTE = Regex("\\bsrc\\s*=\\s*[\"']([^\"']+)[\"']", RegexOption.IGNORE_CASE)
        private val IMG_TAG = Regex("<img\\b[^>]*/?>", RegexOption.IGNORE_CASE)
        private val DOCTYPE = Regex("<!doctype\\b[^>]*>", RegexOption.IGNORE_CASE)
        private val DOCUMENT_TAGS = Regex("</?(?:html|head|body)\\b[^>]*>", RegexOption.IGNORE_CASE)
        private val META_TAG = Regex("<meta\\b[^>]*/?>", RegexOption.IGNORE_CASE)
        private val TITLE_ELEMENT = Regex("<title\\b[^>]*>[\\s\\S]*?</title\\s*>", RegexOption.IGNORE_CASE)
        private val WIDTH_ATTRIBUTE = Regex("\\bwidth\\s*=\\s*[\"']?(\\d+)", RegexOption.IGNORE_CASE)
        private val HEIGHT_ATTRIBUTE = Regex("\\bheight\\s*=\\s*[\"']?(\\d+)", RegexOption.IGNORE_CASE)
        private val DISPLAY_NONE_STYLE = Regex("\\bstyle\\s*=\\s*[\"'][^\"']*display\\s*:\\s*none", RegexOption.IGNORE_CASE)

        /**
         * True when the markup is a single http(s) iframe whose surroundings hold only
         * external empty scripts, tracking pixels (at most 1x1 or hidden) and document
         * boilerplate.
         */
        fun isIframeOnlyMarkup(markup: String): Boolean {
            val iframes = IFRAME_TAG.findAll(markup).toList()
            // Exactly one opening iframe tag is allowed, and it must carry a quoted http or https
            // src.
            if (iframes.size != 1 || !HTTP_SRC.containsMatchIn(iframes[0].value)) return false
            val element = IFRAME_ELEMENT.find(markup)
            val outside = if (element != null) {
                // With a closing tag, the whole iframe element is cut out and both sides are
                // checked. Without one, only the text before the opening tag is checked, so
                // anything after an unclosed iframe is ignored.
                markup.substring(0, element.range.first) + markup.substring(element.range.last + 1)
            } else {
                markup.substring(0, iframes[0].range.first)
            }
            // Comments are removed first, so tags inside them are not counted. Style blocks are
            // dropped whole.
            val stripped = STYLE_ELEMENT.replace(HTML_COMMENT.replace(outside, ""), "")
            val scripts = SCRIPT_ELEMENT.findAll(stripped).toList()
            // Every opening script tag has to belong to a complete script element.
            if (SCRIPT_OPEN_TAG.findAll(stripped).count() != scripts.size) return false
            for (script in scripts) {
                // A script passes only with a quoted src and a body that is empty or whitespace.
                if (!SRC_ATTRIBUTE.containsMatchIn(script.groupValues[1]) || !script.groupValues[2].isBlank()) {
                    return false
                }
            }
            for (image in IMG_TAG.findAll(stripped)) {
                val tag = image.value
                val width = WIDTH_ATTRIBUTE.find(tag)?.groupValues?.get(1)?.toIntOrNull()
                val height = HEIGHT_ATTRIBUTE.find(tag)?.groupValues?.get(1)?.toIntOrNull()
                // Both attributes must be present and at most 1, so width="1" height="1" passes. A
                // tag with width="2", or with no height, passes only when styled display:none.
                val isPixel = width != null && height != null && width <= 1 && height <= 1
                if (!isPixel && !DISPLAY_NONE_STYLE.containsMatchIn(tag)) return false
            }
            var rest = SCRIPT_ELEMENT.replace(stripped, "")
            rest = IMG_TAG.replace(rest, "")
            rest = DOCTYPE.replace(rest, "")
            rest = DOCUMENT_TAGS.replace(rest, "")
            rest = META_TAG.replace(rest, "")
            // Whatever is left after removing the allowed pieces must be whitespace.
            return TITLE_ELEMENT.replace(rest, "").isBlank()
        }
    }
}
