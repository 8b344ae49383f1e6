/*
 * Hosts an ad player web view in a fullscreen container and turns host lifecycle calls into
 * messages to the player. attachTo must run first: it calls the subclass hooks onAttach,
 * onAfterAttach and onStart in that order, wires the player callbacks and the close-button
 * overlay, and then loads the page. The paused, foreground, visiblePending and destroyed flags
 * together decide when notifyVisibleIfReady sends its setVisible. skip is a one-way teardown, and
 * after it the methods guarded by these flags send nothing.
 */
package io.meltavan.sdk.fullscreen

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat
import kotlin.math.roundToInt
import player.events.PlayerCallback
import player.events.PlayerEventHandler
import unnamed.AdFormat
import unnamed.FullscreenAdController
import unnamed.IndexHolder
import unnamed.LoadConfig

abstract class FullscreenController(
    internal val context: Context,
    internal val loadConfig: LoadConfig,
    internal val networkName: String,
    internal val tag: String,
    protected var skippable: Boolean,
    internal var audioEnabled: Boolean,
    protected var allowBackground: Boolean,
) : FullscreenAdController {

    /**
     * Created with the controller; skip tears it down and removes it from its parent.
     */
    val playerView: AdPlayerWebView = AdPlayerWebView(this.context)
    internal val safeAreaCalculator: InsetsTracker = InsetsTracker()
    private val keyboardTracker: IndexHolder = IndexHolder()
    internal val closeButtonOverlay: CloseButtonOverlay =
        CloseButtonOverlay(this.context, this.loadConfig, this.networkName, this.tag)

    var onShown: (() -> Unit)? = null
    var onClick: (() -> Unit)? = null
    var onReward: (() -> Unit)? = null
    var onDismissed: (() -> Unit)? = null
    var onSemanticEvent: ((String) -> Unit)? = null
    var onImpression: (() -> Unit)? = null
    var onError: ((String) -> Any?)? = null

    internal var lifecycleState: AdSettings? = null
    /**
     * Set while the player was last told to pause; it stops duplicate pause and resume events.
     */
    private var paused = false
    /**
     * A setVisible that is waiting to be sent; it is cleared once sent or on skip.
     */
    internal var visiblePending = false
    /**
     * Set by onShow and close, cleared by setCloseable(false); setVisible goes out only while it
     * is true.
     */
    private var foreground = false
    internal var destroyed = false
    // Latches of the player's "videoComplete", "shown" and "impression" events.
    internal var videoCompleted = false
    internal var hasReportedShown = false
    internal var hasReportedImpression = false

    internal var primaryRequest: FitVerdict? = null
    internal var activeRequest: FitVerdict? = null
    internal var initialState: RenderDiagnostic? = null
    internal var pendingAction: RenderDiagnostic? = null

    /**
     * JvmName renames the generated getter so that it doesn't clash with the getDismissOrigin
     * override below.
     */
    @get:JvmName("dismissOriginValue")
    var dismissOrigin: DismissOrigin? = null
    /**
     * Until this is set, setAdData sends no keyboardChanged or safeAreaChanged events, but
     * close-button margins still update.
     */
    internal var safeAreaEnabled = false
    internal var requestCloseAction: (() -> Unit)? = null

    override fun getDismissOrigin(): DismissOrigin? = dismissOrigin

    fun attachTo(container: FrameLayout, requestClose: () -> Unit) {
        requestCloseAction = requestClose
        // onAttach runs before the player view is added, so the views it adds sit beneath the
        // player; views added in onAfterAttach sit above it.
        onAttach(container)
        container.addView(
            this.playerView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        )
        onAfterAttach(container)
        // Added last, so the close button draws over the player and over any views from
        // onAfterAttach; a tap records emergency close as the origin before asking the host to
        // close.
        closeButtonOverlay.attach(container) {
            dismissOrigin = DismissOrigin.emergencyClose
            requestCloseAction?.invoke()
        }
        // The handshake turns on safe-area and keyboard events, sends "init" and allows the single
        // pending setVisible.
        playerView.onHandshake = PlayerCallback(this, 1)::invoke
        val events = PlayerEventHandler(this, 0)
        // Every event reaches the handler with a non-null payload, and then its type is passed to
        // onSemanticEvent.
        playerView.onEvent = { type, payload ->
            events(type, payload ?: emptyMap<String?, Any?>())
            onSemanticEvent?.invoke(type)
        }
        // A page click-through opens its URL and counts as a click, as an external navigation does.
        playerView.onClickThrough = { destination, _, _, _ -> primaryRequest = activeRequest; PlayerCallback(this, 3)(destination.url) }
        playerView.onDismissRequest = PlayerEventHandler(this, 1)::invoke
        playerView.onReward = { onReward?.invoke() }
        playerView.onFatalError = PlayerCallback(this, 2)::invoke
        playerView.onCompanionExternalNavigation = PlayerCallback(this, 3)::invoke

        // onStart runs once every callback is wired and before the page begins loading.
        onStart()
        playerView.load()
    }

    protected open fun onAttach(container: FrameLayout) {}

    protected open fun onAfterAttach(container: FrameLayout) {}

    protected abstract fun onStart()

    override fun setMuted(muted: Boolean) {
        if (muted && this.paused && !this.destroyed) {
            this.paused = false
            playerView.sendEvent("resume", null)
            notifyVisibleIfReady()
        } else if (!muted && !this.paused && !this.destroyed) {
            this.paused = true
            playerView.sendEvent(
                "pause",
                mapOf("reason" to "inactive")
            )
        }
    }

    override fun getPendingAction(): RenderDiagnostic? = this.pendingAction

    /**
     * Example: a 20-second video arms the close button for 50 seconds, and the button appears only
     * if the controller is not destroyed by then.
     */
    override fun onShow() {
        this.foreground = true
        val delaySeconds = CloseButtonOverlay.closeDelaySeconds(getDurationSeconds())
        closeButtonOverlay.arm(delaySeconds) { !this.destroyed }
        notifyVisibleIfReady()
    }

    /**
     * Pauses with reason background whatever the argument; only false also clears foreground,
     * which holds back setVisible.
     */
    override fun setCloseable(closeable: Boolean) {
        if (!closeable) {
            this.foreground = false
        }
        if (this.paused || this.destroyed) {
            return
        }
        this.paused = true
        playerView.sendEvent("pause", mapOf("reason" to "background"))
    }

    /**
     * Example: an IME bottom inset of 840 px at density 2.625 gives 320, which is sent only when
     * it differs from the last height sent.
     */
    override fun setAdData(insets: WindowInsetsCompat) {
        val density = context.resources.displayMetrics.density

        if (safeAreaEnabled && !this.destroyed) {
            val bottomPx = maxOf(0, insets.getInsets(WindowInsetsCompat.Type.ime()).bottom)
            val heightPt = (bottomPx.toFloat() / density).roundToInt()
            if (heightPt != keyboardTracker.index) {
                keyboardTracker.index = heightPt
                playerView.sendEvent(
                    "keyboardChanged",
                    mapOf("height" to heightPt)
                )
            }
        }

        // A null result skips both the margin update and the safeAreaChanged event; the overlay
        // gets pixels and the player gets dp values.
        val safeArea = safeAreaCalculator.diffInsets(insets, density)
        if (safeArea != null) {
            closeButtonOverlay.updateMargins(safeArea.topPx, safeArea.rightPx)
            if (safeAreaEnabled) {
                playerView.sendEvent(
                    "safeAreaChanged",
                    mapOf(
                        "top" to safeArea.topDp,
                        "right" to safeArea.rightDp,
                        "bottom" to safeArea.bottomDp,
                        "left" to safeArea.leftDp
                    )
                )
            }
        }
    }

    /**
     * Clearing paused and visiblePending leaves no resume or setVisible to send. Dropping
     * requestCloseAction makes a late tap on the close button do nothing.
     */
    override fun skip() {
        if (this.destroyed) {
            return
        }
        this.destroyed = true
        this.paused = false
        this.visiblePending = false
        closeButtonOverlay.reset()
        closeButtonOverlay.container = null
        onCleanup()
        playerView.tearDown()
        (playerView.parent as? ViewGroup)?.removeView(this.playerView)
        requestCloseAction = null
    }

    override fun requestClose() {
        playerView.sendEvent("requestClose", null)
    }

    /**
     * Marks the ad as foreground and resumes a paused player; a pending setVisible then goes out.
     */
    override fun close() {
        this.foreground = true
        if (this.paused && !this.destroyed) {
            this.paused = false
            playerView.sendEvent("resume", null)
            notifyVisibleIfReady()
        }
        notifyVisibleIfReady()
    }

    protected open fun onCleanup() {}

    internal open fun onReady() {}

    override fun pause() {
        playerView.sendEvent("pause", mapOf("reason" to "host"))
    }

    override fun onContainerResized() {
        playerView.sendEvent("containerResized", null)
    }

    /**
     * All four conditions must hold; visiblePending is cleared before sending, so one pending
     * request yields at most one setVisible.
     */
    internal fun notifyVisibleIfReady() {
        if (this.visiblePending && this.foreground && !this.paused && !this.destroyed) {
            this.visiblePending = false
            playerView.sendEvent(
                "setVisible",
                mapOf("visible" to true)
            )
        }
    }

    override fun isClosed() = this.skippable

    protected open fun shouldBlockBack() = false
    override fun isReady() = this.audioEnabled

    internal fun isRewardedFormat(): Boolean = loadConfig.adFormat == AdFormat.RewardedVideo
    // A click counts while the content is on screen.
    internal fun registerClick(): Boolean = !destroyed
    /** The click tracker URLs. */
    internal abstract fun getEvents(): List<String>
    protected abstract fun getDurationSeconds(): Long
    /** The impression tracker URLs. */
    internal abstract fun getOverlays(): List<String>
    internal abstract fun buildPayload(
        format: String, top: Int, right: Int,
        bottom: Int, left: Int, restoreFrame: String?
    ): Map<String, Any?>

    override fun getFullscreenView(): FitVerdict? = this.activeRequest

    override fun getTrackingInfo(): PlayerBoot? = this.playerView.playerBoot
}
