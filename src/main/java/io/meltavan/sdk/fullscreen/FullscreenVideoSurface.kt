/*
 * Runs a fullscreen video ad inside an AdPlayerWebView player page and turns host lifecycle calls
 * into player events, VAST pause/resume trackers, OMID pause/resume calls and a close-button
 * countdown. attachTo must come first: it stores the teardown callback, wires the player and audio
 * callbacks, opens measurement and starts loading; onShow then activates the surface and arms the
 * countdown. setMuted, setCloseable and close all route through pausePlayback and resumePlayback,
 * which share isPaused, pendingResume and skipPause, so pause and resume trackers stay paired.
 * skip and failPlayback each run at most once, and a companion check tells whether ad markup is
 * only a single http(s) iframe.
 */
package io.meltavan.sdk.fullscreen

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat
import player.events.ClickAction
import player.events.CompletionCallback
import player.events.DismissCallback
import player.events.EndCardAction
import player.events.PlayerEventListener
import player.events.VideoSurfaceCallback
import unnamed.AdCallbackLambda
import unnamed.AdCreative
import unnamed.AudioMonitor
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
    internal val creative: AdCreative.Video,
    internal val loadConfig: LoadConfig,
    internal val networkName: String,
    isAutoPlay: Boolean = false,
    isMuted: Boolean = false,
    trackingMode: Int = 0,
    isRewarded: Boolean = false,
    isSkipAllowed: Boolean = false,
    internal val omidVideoSession: OmidVideoSession =
        OmidVideoSession(context, "0.12.0"),
) : FullscreenAdController {
    // ── Playback state ──
    @set:JvmName("updateMuted")
    var isMuted: Boolean = isMuted
    var isAutoPlay: Boolean = isAutoPlay
    internal var isRewarded: Boolean = isRewarded
    /**
     * Computed once from the constructor argument and not updated when isRewarded changes; pause
     * and resume trackers fire only while this is true.
     */
    internal var isNotRewarded: Boolean = !isRewarded
    internal var isSkipAllowed: Boolean = isSkipAllowed
    // The skip rule as it arrived.
    internal var initialSkip: Boolean = isSkipAllowed
    internal var startCard: FitVerdict? = null
    internal var endCard: FitVerdict? = null
    internal var webHolder: MarkupWebView? = null
    internal var teardownCallback: DismissCallback? = null
    /**
     * Set by attachTo just before the player starts loading, and returned by isReady.
     */
    private var isLoaded = false
    // Gates keyboard/safe-area relays and pause tracking.
    internal var eventsEnabled = false
    /**
     * Set by onShow and close and cleared by setCloseable(false); both the visibility dispatch and
     * the countdown check require it.
     */
    private var isActive = false
    // A visibility dispatch still waiting for the surface to be active and unpaused.
    internal var visiblePending = false
    /**
     * Makes failPlayback one-shot, so a second failure neither reports nor tears down again.
     */
    private var playbackFailed = false
    /**
     * Changed only by pausePlayback and resumePlayback, so repeated pauses or resumes send one
     * player event each.
     */
    private var isPaused = false
    // Set when a pause was tracked, so the matching resume is tracked too.
    private var pendingResume = false
    // Suppresses pause tracking until the surface is shown again.
    private var skipPause = false
    /**
     * Set once by skip; after that, pause, resume, visibility, keyboard relays and the countdown
     * check all do nothing.
     */
    internal var isDestroyed = false
    // The OMID measurement state of the shown creative.
    internal var adState: AdSettings = AdSettings.NONE
    var onShow: EndCardAction? = null
    var onDismiss: EndCardAction? = null
    var keyboardListener: ClickAction? = null
    var onError: AdCallbackLambda? = null
    var onStateChange: CompletionCallback? = null
    var onTimeout: EndCardAction? = null
    @get:JvmName("dismissOriginValue")
    var dismissOrigin: DismissOrigin? = null

    // ── Internal implementation ──
    internal val context = context
    internal val eventBridge = AdPlayerWebView(context)
    internal val trackers = TrackingEvents(creative.vastTrackers, loadConfig, networkName, trackingMode)
    internal var pendingHideTask: Runnable? = null
    internal val audioMonitor = AudioMonitor(context)
    internal val mainHandler = Handler(Looper.getMainLooper())
    // Host window insets → player relay, plus the keyboard height.
    internal val insetsTracker = InsetsTracker()
    /**
     * Holds the last keyboard height sent, so keyboardChanged goes out only when the height
     * changes.
     */
    private val keyboardTracker = IndexHolder()
    // Close-button countdown.
    internal val countdownController =
        CloseButtonOverlay(context, loadConfig, networkName, "VideoSurfaceContent")

    override fun getDismissOrigin(): DismissOrigin? = dismissOrigin

    override fun getFullscreenView(): FitVerdict? = endCard

    override fun getAdContent(): Orientation = creative.orientation

    override fun getTrackingInfo(): PlayerBoot = eventBridge.playerBoot

    override fun isReady(): Boolean = isLoaded

    override fun isClosed(): Boolean = isDestroyed

    /** Puts the player and the close button in [container], wires the player's callbacks and loads it. */
    fun attachTo(container: FrameLayout, onTeardown: DismissCallback) {
        // Stored before anything else so that the close-button handler and failPlayback can reach
        // it; skip clears it.
        teardownCallback = onTeardown
        container.addView(eventBridge, FrameLayout.LayoutParams(-1, -1))
        countdownController.attach(container) {
            // A tap on the countdown's close button records emergencyClose only when no origin was
            // set earlier.
            if (dismissOrigin == null) dismissOrigin = DismissOrigin.emergencyClose
            teardownCallback?.invoke()
        }
        val events = PlayerEventListener(this, 0)
        val dismissRequest = PlayerEventListener(this, 1)
        // A null payload becomes an empty map, so the listener never receives null.
        eventBridge.onEvent = { name, payload -> events(name, payload ?: emptyMap<String?, Any?>()) }
        eventBridge.onDismissRequest = { reason, detail -> dismissRequest(reason, detail) }
        eventBridge.onCompanionExternalNavigation = VideoSurfaceCallback(this, 0)::invoke
        eventBridge.onHandshake = VideoSurfaceCallback(this, 3)::invoke
        eventBridge.onFatalError = VideoSurfaceCallback(this, 4)::invoke
        // Stopped in skip, which clears isRunning and unregisters the monitor's receiver.
        audioMonitor.start(VideoSurfaceCallback(this, 1)::invoke)
        // Measurement runs only for a creative with verification scripts ("shown" reads the result).
        if (creative.adVerifications.isNotEmpty()) {
            omidVideoSession.createSession(eventBridge, creative.adVerifications, creative.skipOffsetSeconds)
        }
        isLoaded = true
        eventBridge.load()
    }

    override fun requestClose() {
        eventBridge.sendEvent("requestClose", null)
    }

    override fun onShow() {
        // Marks the surface active and arms the close-button countdown: the creative's
        // duration plus 30 s, or 90 s when the duration is unknown.
        isActive = true; dispatchVisible()
        // Example: a 15 s creative arms 45 s; a duration of 0 or below arms 90 s.
        val durationSeconds = creative.durationSeconds.toLong()
        val seconds = if (durationSeconds > 0L) {
            durationSeconds + 30L
        } else {
            90L
        }
        // The check is read when the countdown runs, not now, so it sees the state at that time.
        // Arming happens once; while paused, the countdown stays armed but is not started.
        countdownController.arm(seconds) { isActive && !isDestroyed }
    }

    override fun setAdData(insets: WindowInsetsCompat) {
        // The keyboard height is reported in dp.
        val density = context.resources.displayMetrics.density
        if (eventsEnabled && !isDestroyed) {
            val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val height = Math.round(imeBottom.coerceAtLeast(0) / density)
            // A repeated height such as 300 followed by 300 sends nothing the second time.
            val changed = if (height == keyboardTracker.index) {
                null
            } else {
                keyboardTracker.index = height
                height
            }
            changed?.let { eventBridge.sendEvent("keyboardChanged", mapOf("height" to it)) }
        }
        // Close-button margins follow every inset change even before events are enabled; only the
        // safeAreaChanged event waits for eventsEnabled.
        insetsTracker.diffInsets(insets, density)?.let { change ->
            // Shift the close button with the safe area.
            countdownController.updateMargins(change.topPx, change.rightPx)
            if (eventsEnabled) {
                eventBridge.sendEvent(
                    "safeAreaChanged",
                    mapOf(
                        "top" to change.topDp,
                        "right" to change.rightDp,
                        "bottom" to change.bottomDp,
                        "left" to change.leftDp,
                    ),
                )
            }
        }
    }

    override fun pause() {
        // Sends the host pause directly, without touching isPaused, trackers or OMID.
        eventBridge.sendEvent("pause", mapOf("reason" to "host"))
    }

    override fun onContainerResized() {
        eventBridge.sendEvent("containerResized", null)
    }

    /** Stops timers and audio monitoring and tears down the web session. */
    override fun skip() {
        // A second call returns at once, so teardown happens at most once.
        if (isDestroyed) return
        isDestroyed = true
        // Clears pause and visibility bookkeeping so that no resume tracker or setVisible can
        // follow teardown.
        isPaused = false; pendingResume = false; visiblePending = false
        countdownController.reset(); countdownController.container = null
        cancelPendingHide()
        val monitor = audioMonitor
        // Stops the monitor inline; Context.unregisterReceiver throws IllegalArgumentException for
        // a receiver that is not registered, which is ignored here.
        if (monitor.isRunning) {
            monitor.isRunning = false
            try {
                monitor.context.unregisterReceiver(monitor.receiver)
            } catch (e: IllegalArgumentException) {
                // The receiver was not registered.
            }
            SdkLogger.debug("AudioMonitor", "stopped")
        }
        // Measurement finishes while the player view it was created on still exists, and only then
        // is the bridge torn down.
        omidVideoSession.finishSession()
        eventBridge.tearDown()
        webHolder?.webView?.destroy()
        webHolder = null; teardownCallback = null
    }

    override fun close() {
        // Reactivates the surface and lifts the pause-tracking suppression before resuming; the
        // trailing dispatch covers the case where nothing was paused.
        isActive = true
        skipPause = false
        resumePlayback()
        dispatchVisible()
    }

    override fun setMuted(active: Boolean) {
        // True resumes playback; false pauses with reason inactive, and that pause may fire
        // trackers.
        if (active) {
            resumePlayback()
            return
        }
        pausePlayback("inactive", false)
    }

    override fun setCloseable(keepActive: Boolean) {
        // With keepActive true the surface stays active and no pause tracker fires; with false it
        // goes inactive and the tracker may fire.
        if (!keepActive) {
            isActive = false
        }
        pausePlayback("background", keepActive)
    }

    internal fun dispatchVisible() {
        // Needs all four conditions; the flag is cleared before sending, so each pending request
        // produces one setVisible.
        if (visiblePending && isActive && !isPaused && !isDestroyed) {
            visiblePending = false
            eventBridge.sendEvent("setVisible", mapOf("visible" to true))
        }
    }

    internal fun cancelPendingHide() {
        pendingHideTask?.let { mainHandler.removeCallbacks(it) }
        pendingHideTask = null
    }

    private fun resumePlayback() {
        if (isPaused && !isDestroyed) {
            isPaused = false
            // A resume tracker fires only if its pause was tracked; a pause from
            // setCloseable(true) fires neither.
            if (pendingResume) {
                pendingResume = false
                if (isNotRewarded) {
                    TrackingEvents.fireUrls(trackers.trackers.resumeUrls)
                }
            }
            // After the player and OMID resume, the dispatch runs because isPaused is now false
            // and a waiting setVisible can go out.
            eventBridge.sendEvent("resume", null)
            omidVideoSession.resume()
            dispatchVisible()
        }
    }

    private fun pausePlayback(reason: String, keepActive: Boolean) {
        if (!isPaused && !isDestroyed) {
            isPaused = true
            // The tracker fires only with events enabled, not keeping active, not rewarded and not
            // suppressed, and pendingResume records that it fired.
            if (eventsEnabled && !keepActive && isNotRewarded && !skipPause) {
                pendingResume = true
                TrackingEvents.fireUrls(trackers.trackers.pauseUrls)
            }
            eventBridge.sendEvent("pause", mapOf("reason" to reason))
            omidVideoSession.pause()
        }
    }

    fun failPlayback(reason: String, reportError: Boolean, origin: DismissOrigin?) {
        if (playbackFailed) return
        playbackFailed = true
        if (reportError) {
            // The error code is sent only when the caller asks for it; logging, onError and
            // teardown happen in every case.
            trackers.fireError(405)
        }
        SdkLogger.error("VideoSurfaceContent", "playback failed: $reason", 81)
        onError?.invoke(reason)
        // An origin already recorded, such as emergencyClose, is kept.
        if (dismissOrigin == null) {
            dismissOrigin = origin
        }
        // Teardown is left to the callback stored by attachTo; if attachTo never ran, nothing is
        // torn down.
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
            // Exactly one opening iframe tag with an http(s) src is required; two iframes, or one
            // with a relative src, give false.
            if (iframes.size != 1 || !HTTP_SRC.containsMatchIn(iframes[0].value)) return false
            val element = IFRAME_ELEMENT.find(markup)
            // With a closing tag the whole element is cut out; without one, everything from the
            // opening tag onward is dropped and only the text before it is checked.
            val outside = if (element != null) {
                markup.substring(0, element.range.first) + markup.substring(element.range.last + 1)
            } else {
                markup.substring(0, iframes[0].range.first)
            }
            // Comments are removed before styles and scripts are examined, so a script inside a
            // comment does not count.
            val stripped = STYLE_ELEMENT.replace(HTML_COMMENT.replace(outside, ""), "")
            val scripts = SCRIPT_ELEMENT.findAll(stripped).toList()
            // Every opening script tag has to belong to a complete script element.
            if (SCRIPT_OPEN_TAG.findAll(stripped).count() != scripts.size) return false
            for (script in scripts) {
                // Group 1 holds the tag's attributes and group 2 the body; an inline script or a
                // script without src fails.
                if (!SRC_ATTRIBUTE.containsMatchIn(script.groupValues[1]) || !script.groupValues[2].isBlank()) {
                    return false
                }
            }
            for (image in IMG_TAG.findAll(stripped)) {
                val tag = image.value
                val width = WIDTH_ATTRIBUTE.find(tag)?.groupValues?.get(1)?.toIntOrNull()
                val height = HEIGHT_ATTRIBUTE.find(tag)?.groupValues?.get(1)?.toIntOrNull()
                // Both dimensions must be present and no more than 1; width="1" height="1" passes,
                // while width="2" passes only with an inline display:none style.
                val isPixel = width != null && height != null && width <= 1 && height <= 1
                if (!isPixel && !DISPLAY_NONE_STYLE.containsMatchIn(tag)) return false
            }
            // Once the allowed pieces are removed, any remaining non-blank text, such as a visible
            // word or a div, gives false.
            var rest = SCRIPT_ELEMENT.replace(stripped, "")
            rest = IMG_TAG.replace(rest, "")
            rest = DOCTYPE.replace(rest, "")
            rest = DOCUMENT_TAGS.replace(rest, "")
            rest = META_TAG.replace(rest, "")
            return TITLE_ELEMENT.replace(rest, "").isBlank()
        }
    }
}
