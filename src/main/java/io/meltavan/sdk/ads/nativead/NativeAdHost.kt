/*
 * Hosts one native ad creative in a WebView and keeps that creative informed of its state through
 * `sendEvent` messages. `bind` builds the `nativeInit` or `nativeRebind` payload from the bound
 * envelope, theme and ad. From then on, window callbacks and a pre-draw listener feed
 * `updateVisibility`, which pauses or resumes the player and passes a visible ratio through
 * `throttleVisibleRatio` to `sendVisibleRatio`. `failRender` and `destroy` are one-way ends
 * guarded by `renderFailed` and `destroyed`, and every scheduled runnable runs on
 * `MainThread.handler` and checks those flags again.
 */
package io.meltavan.sdk.ads.nativead

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import app.nativead.PlayerCallback
import app.nativead.PlayerEventHandler
import io.meltavan.sdk.fullscreen.AdPlayerWebView
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.models.VelocityNativeAdViewRequest
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs
import telemetry.NativeAdTelemetry
import unnamed.AdEventFactory
import unnamed.MainThread
import unnamed.AppearanceConfig
import unnamed.DeviceIdProvider
import unnamed.DeviceSignals
import unnamed.EffectiveRender
import unnamed.EventReporter
import unnamed.HostState
import unnamed.ImpressionMonitor
import unnamed.NativeAdEnvelope
import unnamed.OmidVideoSession
import unnamed.PlayerRenditionResolver
import unnamed.RenditionSelector
import unnamed.StyleMapper
import unnamed.TrackingEvents

/**
 * The host view of one native ad instance. It owns the creative WebView and reports its
 * lifecycle to the creative: `setVisible` (observed visibility ratio), `pause`/`resume`,
 * `containerResized` and `nativeAppearanceChanged`.
 */
class NativeAdHost(context: Context) : FrameLayout(context) {

    /// Current ad, resolved through a weak reference; null while its data is not initialized
    /// or once its envelope is no longer the bound model.
    val currentAd: VelocityNativeAd?
        get() = adRef?.get()?.takeIf { ad ->
            ad.isDataInitialized && model?.let { ad.nativeAdExtended.playerNative === it } != false
        }

    /**
     * The WebView gets the application context, so it does not hold the hosting Activity. Release
     * on an unclean drop is enabled only when `DeviceIdProvider.cachedId` is non-null at
     * construction time.
     */
    internal val webView: AdPlayerWebView = AdPlayerWebView(context.applicationContext).apply {
        mediaAutoplayPolicy = AdPlayerWebView.MediaAutoplayPolicy.MUTED_AUTOPLAY_ONLY
        releaseOnDroppedWithoutTeardown = DeviceIdProvider.cachedId != null
        bootFormatHint = "native"
        setWebViewBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Weak reference, so the host does not keep the ad alive. `currentAd` adds further checks
     * before handing it out.
     */
    var adRef: WeakReference<VelocityNativeAd>? = null
    var model: NativeAdEnvelope? = null
    internal var theme: AppearanceConfig? = null
    /**
     * Converted to `wireValue` strings at bind time and sent as `requestedHeights`.
     */
    var requestedHeights: List<VelocityNativeAdViewHeight> = emptyList()
    var pendingBind = false
    var pendingRebind = false
    /**
     * Set by `bind` and never cleared in this class. Until it is set, `throttleVisibleRatio` and
     * `updateAppearance` do nothing.
     */
    var bound = false
    var destroyed = false
    var paused = false
    var renderFailed = false
    /**
     * True only while attached, window visible, focused and not failed, as computed by
     * `updateVisibility`.
     */
    var visibleInWindow = false
    var hasWindowFocus = true
    /**
     * Reason of the last pause sent, or null after a resume. It is used to avoid sending a second
     * "background" pause.
     */
    var pauseReason: String? = null
    /**
     * Last appearance sent to the creative, compared in `updateAppearance` to skip duplicate
     * sends.
     */
    var appearance: String? = null

    /**
     * Null means nothing has been sent since the last bind, so the next ratio is always delivered.
     */
    var sentVisibleRatio: Double? = null
    private var sentVisibleAt: Long? = null
    /**
     * -1.0 means no ratio is held. Any other value is waiting for `visibleRunnable`.
     */
    private var pendingRatio: Double = -1.0
    /**
     * Scratch rect reused by `getGlobalVisibleRect`, so no new Rect is allocated on each pre-draw
     * pass.
     */
    private val visibleRect = Rect()
    private val preDrawRect = Rect()

    internal var hostState: HostState? = null
    var telemetry: NativeAdTelemetry? = null
    /**
     * Distance a finger must travel before a carousel gesture is classed as horizontal or
     * vertical.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var isDragging = false
    
    internal var onVisibilityChangedByPlayer: (() -> Unit)? = null
    
    // Invoked with the error when rendering fails for good.
    var onFatalFailure: ((MeltaVanError) -> Unit)? = null
    internal var requestController: TrackingEvents? = null
    internal var omidVideoSession: OmidVideoSession? = null
    // Invoked once the player reports the ad shown.
    internal var onShown: (() -> Unit)? = null

    /// Creates the OMID video session; replaceable in tests.
    @androidx.annotation.VisibleForTesting internal var omidVideoSessionFactory:
        (Context, String) -> OmidVideoSession? = { ctx, sdkVersion ->
            OmidVideoSession(ctx, sdkVersion)
        }

    internal val currentBindIdForTesting: String? get() = bindId
    internal val sentVisibleRatioForTesting: Double? get() = sentVisibleRatio
    internal val omidVideoSessionForTesting: OmidVideoSession? get() = omidVideoSession

    /**
     * Has the form "<adId>#<counter>" and changes on every bind, init or rebind.
     */
    internal var bindId: String? = null
    internal var layoutSpec: EffectiveRender? = null
    /**
     * Set by `bind` and cleared here only by `failRender` and `destroy`. While it is true and the
     * host is visible, the ready timeout stays armed.
     */
    internal var awaitingVisible = false
    internal var entryAnimationPlayed = false
    /**
     * Reset to -1 whenever the host is attached to a window.
     */
    private var lastWindowState = -1
    private var lastPreDrawValue = 0
    private var pendingAttach = false

    /**
     * Clears the sentinel before sending, so a ratio arriving during the send starts a fresh
     * throttle window.
     */
    private val visibleRunnable = Runnable {
        val ratio = pendingRatio
        pendingRatio = -1.0
        sendVisibleRatio(ratio)
    }

    /**
     * Recomputes visibility before each frame while attached. Returning true lets the draw go
     * ahead.
     */
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        updateVisibility()
        true
    }

    /// Armed after a bind while the host is visible and still awaiting the creative.
    internal val visibilityTimeoutRunnable = Runnable {
        // Conditions are checked again because the host may have been hidden, failed or destroyed
        // after the runnable was posted.
        if (awaitingVisible && visibleInWindow && !renderFailed && !destroyed) {
            failRender("Creative did not report ready within ${VISIBILITY_TIMEOUT_MS}ms")
        }
    }

    init {
        // Starts hidden. `onVisibilityChangedByPlayer` is still null here, so this change notifies
        // nobody.
        setVisibility(View.INVISIBLE)
        addView(webView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))

        // Handshake and fatal-error callbacks go to `PlayerCallback` instances, and events and
        // dismiss requests go to `PlayerEventHandler` instances. Each is built with this host and
        // its own integer argument.
        webView.onHandshake = PlayerCallback(this, 0)
        webView.onEvent = PlayerEventHandler(this, 0)
        // Only the destination URL and source are forwarded. After `destroy` nulls `hostState`,
        // the click is dropped.
        webView.onClickThrough = { destination, source, _, _ -> hostState?.openClickThrough(destination.url, source) }
        webView.onFatalError = PlayerCallback(this, 1)
        webView.onDismissRequest = PlayerEventHandler(this, 1)
        webView.onDroppedWithoutTeardown = {
            val ad = adRef?.get()
            // A native ad is never closed; a recorded impression means it was displayed.
            if (ad?.tracker?.impressionRecorded?.get() == true) {
                // Released only for an ad whose impression was already recorded. An ad dropped
                // before display keeps the device id.
                DeviceIdProvider.release("postDisplayDroppedWithoutTeardown")
            }
        }
        // Starts paused until the host is found visible.
        webView.sendEvent("pause", mapOf("reason" to "background"))
        webView.loadCreative()
    }

    /// The WebView runs only while attached, in a visible window and focused; otherwise it is
    /// paused with reason "background" (window hidden while attached) or "host". The measured
    /// ratio is forwarded on every call, 0 while not visible.
    fun updateVisibility(
        attached: Boolean = isAttachedToWindow,
        windowVisible: Boolean = windowVisibility == View.VISIBLE,
        focused: Boolean = hasWindowFocus,
        ratio: Double = VisibilityCalculator.computeVisibleRatio(adRef?.get()?.currentAdView, visibleRect)
    ) {
        // After `destroy`, no pause, resume or ratio is sent.
        if (destroyed) return
        hasWindowFocus = focused

        // A failed render counts as never visible, so a failed host is never resumed.
        val visible = attached && windowVisible && focused && !renderFailed
        // Attached with a hidden window means the app is in the background rather than the host
        // being out of view.
        val appInactive = attached && !windowVisible
        
        if (visible != visibleInWindow) {
            visibleInWindow = visible
            // Leaving visibility cancels the ready timeout. Entering visibility starts a fresh 5 s
            // window, so time spent hidden does not count against the creative.
            MainThread.handler.removeCallbacks(visibilityTimeoutRunnable)
            if (awaitingVisible && visibleInWindow && !renderFailed && !destroyed) {
                MainThread.handler.postDelayed(visibilityTimeoutRunnable, VISIBILITY_TIMEOUT_MS)
            }
            if (visible) {
                pauseReason = null
                webView.sendEvent("resume", null)
            } else {
                // Example: attached with a visible window but no focus gives "host". Attached with
                // a hidden window gives "background". Detached also gives "host", because
                // `appInactive` needs `attached`.
                val reason = if (appInactive) "background" else "host"
                pauseReason = reason
                webView.sendEvent("pause", mapOf("reason" to reason))
            }
        } else if (!visible && appInactive && pauseReason != "background") {
            pauseReason = "background"
            val body = mapOf("reason" to "background")
            webView.sendEvent("pause", body)
        }

        // The ratio is forced to 0 while not visible, so the creative reads an off-screen host as
        // 0 even if geometry says otherwise.
        throttleVisibleRatio(if (!visible) 0.0 else ratio)
    }

    /// Throttle for `setVisible`: a change within `VISIBLE_THROTTLE_MS` of the previous send is
    /// held and coalesced (the last value is always delivered), while 0.0 and 1.0 go out at once.
    fun throttleVisibleRatio(ratio: Double) {
        // Before the first bind there is no creative session to receive `setVisible`.
        if (!bound || destroyed) return
        // Rounding to two decimals, e.g. 0.456 gives 45.6, rounds to 46 and becomes 0.46. This
        // keeps tiny scroll jitter from producing new sends.
        val rounded = Math.round(ratio.coerceIn(0.0, 1.0) * 100.0) / 100.0
        // Compared against the held value if there is one, otherwise against the last sent value.
        // A repeat of either is dropped.
        val reference = if (pendingRatio != -1.0) pendingRatio else sentVisibleRatio
        if (reference != null && rounded == reference) return
        // Fully hidden and fully visible skip the throttle and cancel any held middle value, so a
        // boundary is never overtaken by a stale ratio.
        if (rounded == 0.0 || rounded == 1.0) {
            if (pendingRatio != -1.0) {
                pendingRatio = -1.0
                MainThread.handler.removeCallbacks(visibleRunnable)
            }
            sendVisibleRatio(rounded)
            return
        }
        // With nothing sent yet, the elapsed time counts as a full interval, so the first middle
        // ratio goes out at once.
        val elapsed = sentVisibleAt?.let { SystemClock.uptimeMillis() - it } ?: VISIBLE_THROTTLE_MS
        if (pendingRatio == -1.0 && elapsed >= VISIBLE_THROTTLE_MS) {
            sendVisibleRatio(rounded)
            return
        }
        // Only the first held value posts the runnable. Later values just replace `pendingRatio`.
        // Example: 0.40 sent at t=1000, 0.55 at t=1030 posts for 70 ms, 0.60 at t=1060 replaces
        // it, and 0.60 is sent at t=1100.
        if (pendingRatio == -1.0) {
            MainThread.handler.postDelayed(visibleRunnable, VISIBLE_THROTTLE_MS - elapsed)
        }
        pendingRatio = rounded
    }

    /// Terminal render failure: pauses and hides the host, reports the failure (except for the
    /// mock adapter) and hands the error to `onFatalFailure`.
    fun failRender(reason: String, permanent: Boolean = false) {
        // One-shot: later failures and failures after destroy are ignored, so the error is
        // reported and delivered at most once.
        if (destroyed || renderFailed) return
        renderFailed = true
        visibleInWindow = false
        awaitingVisible = false
        entryAnimationPlayed = false
        MainThread.handler.removeCallbacks(visibilityTimeoutRunnable)
        // Sends 0.0 at once as a boundary, provided the host was bound.
        throttleVisibleRatio(0.0)
        webView.sendEvent("pause", mapOf("reason" to "renderFailure"))
        // GONE goes through the `setVisibility` override, so `onVisibilityChangedByPlayer` is
        // notified.
        setVisibility(View.GONE)

        // Null when the ad was collected or its envelope no longer matches `model`. In that case
        // nothing is reported and no permanent failure is stored.
        val ad = currentAd
        (ad?.takeUnless { it.isDestroyed }?.adNetworkHandler?.takeIf { it.adapterName != "mock" })?.let { adapter ->
            EventReporter.report(AdEventFactory.createShowFailed(
                loadConfig = adapter.loadConfig, networkName = adapter.adapterName,
                errorCode = 2015, errorReason = reason,
                playerBoot = webView.playerBoot,
            ))
        }

        val error = MeltaVanError(2015, reason)
        // Recorded on the ad only when `permanent` is set and the ad is still reachable.
        if (permanent && ad != null) ad.permanentRenderFailure = error
        onFatalFailure?.invoke(error)
    }

    /// In carousel mode the host keeps the parent from intercepting the gesture until it turns out vertical.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean = when (ev.actionMasked) {
        MotionEvent.ACTION_DOWN -> {
            // Only carousel layouts claim the gesture, and only on a live, non-failed host.
            isDragging = !destroyed && !renderFailed && layoutSpec?.mode == "carousel"
            if (isDragging) {
                touchDownX = ev.x; touchDownY = ev.y
                // Claimed at once on down, so a parent scroll container cannot take the gesture
                // before its direction is known.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            super.dispatchTouchEvent(ev)
        }
        MotionEvent.ACTION_MOVE -> {
            if (isDragging) {
                val dx = abs(ev.x - touchDownX); val dy = abs(ev.y - touchDownY)
                // Inside the slop nothing changes. Once the slop is crossed, tracking stops and
                // the decision is made once.
                if (dx > touchSlop || dy > touchSlop) {
                    isDragging = false
                    // Ties count as vertical, so the parent gets the gesture back to scroll. A
                    // horizontal move keeps the parent blocked.
                    if (dy >= dx) {
                        parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
            super.dispatchTouchEvent(ev)
        }
        // A second finger also ends tracking and hands interception back to the parent.
        MotionEvent.ACTION_CANCEL,
        MotionEvent.ACTION_POINTER_DOWN,
        MotionEvent.ACTION_UP -> {
            if (isDragging) {
                isDragging = false
                parent?.requestDisallowInterceptTouchEvent(false)
            }
            super.dispatchTouchEvent(ev)
        }
        else -> super.dispatchTouchEvent(ev)
    }

    /// Sends the bound model to the creative as `nativeInit` (or `nativeRebind`) and restarts
    /// the ready timeout and visibility reporting for the new bind.
    fun bind(refresh: Boolean) {
        // Without a model the bind is skipped silently, unlike a missing ad or theme, which fail
        // the render.
        val envelope = model ?: return
        val instanceId = envelope.adId
        val clickDestination = envelope.clickDestinationObject
        val assets = envelope.content
        // Goes through `currentAd`, so an ad whose envelope was replaced counts as gone.
        val ad = currentAd?.takeUnless { it.isDestroyed }
        if (ad == null) {
            failRender("Ad destroyed or its creative replaced before binding")
            return
        }
        val currentTheme = theme
            ?: return failRender("Theme missing before binding")
        val appearance = currentTheme.appearance
        val video = ad.nativeAdExtended.video
        val renditions = video?.let {
            PlayerRenditionResolver.resolveRenditions(it.renditions, webView)
        } ?: emptyList()
        // The counter is shared by all hosts, so bind ids stay unique within the process.
        val bindId = "$instanceId#${bindCounter.incrementAndGet()}"
        this.bindId = bindId
        // Cleared on every bind, which turns off carousel touch handling until a new layout spec
        // is set.
        layoutSpec = null
        ad.clearNativeRenderTelemetry()
        this.appearance = appearance
        val heights = ArrayList(requestedHeights.map { it.wireValue })
        val configuration = currentTheme.configuration
        // Converted to dp, e.g. 1080 px at density 2.625 gives 411. Zero when not yet laid out.
        val width = width.takeIf { it > 0 }?.let { (it / resources.displayMetrics.density).toInt() } ?: 0
        val height = height.takeIf { it > 0 }?.let { (it / resources.displayMetrics.density).toInt() } ?: 0
        // The entry animation is requested only while the ad has not played it yet and the ads
        // config enables it.
        val isEntryAnimationEnabled = ad.adsConfig.getBoolean("entryAnimationEnabled", false) &&
                !ad.hasPlayedEntryAnimation
        val adapter = ad.adNetworkHandler
        // Reduced-motion settings are ignored only for the mock adapter inside a debuggable app.
        val ignoreReducedMotion = adapter?.adapterName == "mock" &&
                (context.applicationContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

        // Insertion order is kept. Text assets that are null are left out rather than sent as
        // null.
        val assetValues = LinkedHashMap<String, Any?>()
        assets.headline?.let { assetValues["title"] = it }
        assets.body?.let { assetValues["description"] = it }
        assets.cta?.let { assetValues["cta"] = it }
        assets.advertiserName?.let { assetValues["advertiserName"] = it }
        assets.badgeLabel?.let { assetValues["badgeLabel"] = it }
        assets.logoUrl?.let { assetValues["logoUrl"] = it }
        // `images` is always present, possibly empty. Each value is turned into a list.
        assetValues["images"] = assets.primaryImages.mapValues { it.value.toList() }
        assets.mediaVideo?.let { videoAsset ->
            val videoValues = mutableMapOf<String, Any?>(
                "media" to renditions,
                "canPause" to videoAsset.canPause,
                "canReplay" to videoAsset.canReplay,
                "canUnmute" to videoAsset.canUnmute,
                "durationSeconds" to videoAsset.durationSeconds
            )
            videoAsset.posterUrl?.let { videoValues["posterUrl"] = it }
            assetValues["video"] = videoValues
        }

        val click = mutableMapOf<String, Any?>("kind" to clickDestination.kind, "url" to clickDestination.url)
        clickDestination.appStore?.trackId?.let { click["appStore"] = mapOf("trackId" to it) }
        clickDestination.playStore?.packageId?.let { click["playStore"] = mapOf("packageId" to it) }

        // `DeviceSignals.EMPTY` is used when the ad has no video.
        val vitals = video?.deviceSignals ?: DeviceSignals.EMPTY
        val config = mapOf(
            "format" to "native",
            "platform" to "android",
            "sdkVersion" to "0.12.0",
            "network" to mapOf("isConstrained" to (vitals.isMetered || vitals.isLowRam)),
            "device" to mapOf("viewportHeight" to vitals.viewportHeightPx),
            "renditionSelection" to RenditionSelector.capabilities(),
            "creativeBaseUrl" to "https://creative.androidplatform.net/"
        )
        val payload = mapOf(
            "bridgeVersion" to 2,
            "instanceId" to instanceId,
            "bindId" to bindId,
            "adTemplateId" to (envelope.adTemplateId ?: ""),
            "requestedHeights" to heights,
            "assets" to assetValues,
            "clickDestination" to click,
            "appearance" to appearance,
            "direction" to envelope.direction,
            "configuration" to configuration,
            "entryAnimation" to buildMap<String, Boolean> {
                put("enabled", isEntryAnimationEnabled)
                if (ignoreReducedMotion) put("ignoreReducedMotion", true)
            },
            "config" to config,
            "containerWidth" to width,
            "containerHeight" to height
        )
        // Read back from the payload so the flag matches exactly what the creative was told.
        entryAnimationPlayed = (payload["entryAnimation"] as? Map<*, *>)?.get("enabled") == true
        webView.sendEvent(if (refresh) "nativeRebind" else "nativeInit", payload)
        // Must come before the throttle call below, which returns at once while `bound` is false.
        bound = true
        awaitingVisible = true
        MainThread.handler.removeCallbacks(visibilityTimeoutRunnable)
        if (awaitingVisible && visibleInWindow && !renderFailed && !destroyed) {
            MainThread.handler.postDelayed(visibilityTimeoutRunnable, VISIBILITY_TIMEOUT_MS)
        }
        // Drops any ratio held from the previous bind and forgets what was sent. The first ratio
        // of this bind then goes out at once, even if it equals the old one.
        if (pendingRatio != -1.0) {
            pendingRatio = -1.0
            MainThread.handler.removeCallbacks(visibleRunnable)
        }
        sentVisibleRatio = null; sentVisibleAt = null
        // Measured only while visible. Otherwise 0, matching `updateVisibility`.
        val ratio = if (visibleInWindow) {
            VisibilityCalculator.computeVisibleRatio(adRef?.get()?.currentAdView, visibleRect)
        } else 0.0
        throttleVisibleRatio(ratio)
    }

    /// Sends `nativeAppearanceChanged` when the resolved appearance differs from the last one sent.
    fun updateAppearance() {
        val ad = adRef?.get() ?: return
        val instanceId = model?.adId ?: return
        // Only a bound, live, non-failed creative is told about changes.
        if (!bound || destroyed || renderFailed) return
        val darkTheme = (ad.adRequest as? VelocityNativeAdViewRequest)?.adViewConfiguration?.darkTheme
        val resolved = StyleMapper.themeName(context, darkTheme)
        // The resolved name is compared with what bind or the last change sent, so repeated
        // configuration changes send nothing.
        if (resolved == appearance) return
        appearance = resolved
        webView.sendEvent("nativeAppearanceChanged", mapOf("instanceId" to instanceId, "appearance" to resolved))
    }

    /// Sends `setVisible` unless the ratio equals the last one sent.
    private fun sendVisibleRatio(ratio: Double) {
        // Second guard after the throttle, because the held value may equal the last sent one by
        // the time the runnable fires.
        if (ratio == sentVisibleRatio) return
        sentVisibleRatio = ratio
        sentVisibleAt = SystemClock.uptimeMillis()
        webView.sendEvent("setVisible", mapOf("visibleRatio" to ratio))
    }

    /// Final teardown: cancels pending callbacks, finishes the OMID session, drops every
    /// reference and releases the WebView.
    fun destroy() {
        // Idempotent. Later calls, and every flag-guarded method, do nothing.
        if (destroyed) return
        destroyed = true
        awaitingVisible = false
        MainThread.handler.removeCallbacks(visibilityTimeoutRunnable)
        if (pendingRatio != -1.0) {
            pendingRatio = -1.0
            MainThread.handler.removeCallbacks(visibleRunnable)
        }
        // The OMID session is finished before references are dropped, so it closes while still
        // held.
        omidVideoSession?.finishSession()
        omidVideoSession = null
        requestController = null
        adRef = null
        model = null
        theme = null
        layoutSpec = null
        hostState = null
        telemetry = null
        onFatalFailure = null
        // The WebView is released first and then detached from this host.
        webView.destroyWebView()
        removeAllViews()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reads the current focus, because the stored value may be stale from before the host was
        // attached.
        hasWindowFocus = hasWindowFocus()
        lastWindowState = -1
        // Paired with removal in `onDetachedFromWindow`, so the listener runs only while attached.
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
        updateVisibility()
        updateAppearance()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateAppearance()
    }

    override fun onDetachedFromWindow() {
        // Removing a listener from a dead ViewTreeObserver throws, hence the `isAlive` check.
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        }
        // Passed explicitly because `isAttachedToWindow` still reads true until the super call.
        // The result is a "host" pause and a ratio of 0.
        updateVisibility(attached = false, windowVisible = false)
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Relayouts that keep the same size send nothing.
        if (w == oldw && h == oldh) return
        val density = resources.displayMetrics.density
        // Sent in dp like the bind payload. Sizes of 0 or less become 0.
        webView.sendEvent("containerResized", mapOf(
            "width" to if (w <= 0) 0 else (w / density).toInt(),
            "height" to if (h <= 0) 0 else (h / density).toInt()
        ))
    }

    override fun onWindowFocusChanged(focused: Boolean) {
        super.onWindowFocusChanged(focused)
        // Uses the new focus value directly, since `hasWindowFocus` is updated inside
        // `updateVisibility`.
        updateVisibility(focused = focused)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        updateVisibility()
    }

    /// Notifies the player callback whenever the visibility actually changes.
    override fun setVisibility(visibility: Int) {
        // Computed before the super call, which changes `getVisibility()`.
        val changed = getVisibility() != visibility
        super.setVisibility(visibility)
        if (changed) {
            onVisibilityChangedByPlayer?.invoke()
        }
    }

    /// Observed fraction of `view` inside the window, rounded to two decimals; a missing,
    /// hidden or fully transparent view reads 0.
    private object VisibilityCalculator {
        /**
         * Returns 0 without measuring when the view is missing, not shown, or fully transparent.
         */
        fun computeVisibleRatio(view: VelocityNativeAdView?, r: Rect): Double {
            if (view == null || !view.isShown || view.alpha <= 0f) return 0.0
            val fraction = if (view.getGlobalVisibleRect(r)) {
                // Uses the ad view's full size and its clipped on-screen size. A view with no
                // visible rect reads 0.
                ImpressionMonitor.VisibilityUtils.visibleFraction(view.width, view.height, r.width(), r.height())
            } else 0f
            // Uses the same two-decimal rounding as `throttleVisibleRatio`, so both see identical
            // values.
            return Math.round(fraction.toDouble().coerceIn(0.0, 1.0) * 100.0) / 100.0
        }
    }

    internal companion object {
        // `setVisible` throttle for a trailing change: updates coalesce to this rate while the
        // finite boundaries (1.0 / 0.0, see `throttleVisibleRatio`) send at once.
        const val VISIBLE_THROTTLE_MS = 100L

        // Delay after which a bound, visible host still awaiting the creative is failed.
        const val VISIBILITY_TIMEOUT_MS = 5_000L
        /**
         * Incremented once per bind across all instances and never reset.
         */
        private val bindCounter = AtomicLong()
    }
}
