package unnamed

import android.view.ViewTreeObserver
import io.meltavan.sdk.ads.nativead.NativeAdHost

/**
 * Pre-draw listener serving two kinds of targets. Kind 0 is a
 * [VisibilityTracker] whose callback fires once its view is at least half
 * visible; any other kind is a [NativeAdHost] whose ad view's on-screen state
 * and exposure are re-evaluated on every frame, reporting only changes.
 */
internal class ViewVisibilityPreDrawListener(
    private val target: Any,
    private val kind: Int,
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        when (kind) {
            0 -> {
                val tracker = target as VisibilityTracker
                // Short-circuit order means canTrigger is consulted only while armed and at least
                // half visible.
                if (tracker.armed.get() && tracker.visibleFraction(tracker.view) >= 0.5f && tracker.canTrigger()) {
                    tracker.onVisible()
                }
            }
            else -> {
                val host = target as NativeAdHost
                // A destroyed host is skipped but the listener stays attached; returning true lets
                // the frame draw.
                if (host.destroyed) return true
                val view = host.adRef?.get()?.getCurrentAdView()
                // A shown view at zero alpha counts as off-screen.
                val onScreen = view != null && view.isShown && view.alpha > 0f
                val visible = host.currentRect
                // The host's rect is reused; it is emptied when off-screen or not visible, so
                // later comparisons see no area.
                val contains = onScreen && view!!.getGlobalVisibleRect(visible)
                if (!contains) visible.setEmpty()

                val currentView = view
                val currentViewWidth = currentView?.width ?: 0
                val currentViewHeight = currentView?.height ?: 0
                // Host fields hold the last reported state: on-screen flag, width, height and
                // visible rect; any change reports.
                val shouldTrigger = onScreen != host.pendingAttach ||
                    currentViewWidth != host.lastLayoutState ||
                    currentViewHeight != host.lastWindowState ||
                    visible != host.scratchRect

                if (shouldTrigger) {
                    host.pendingAttach = onScreen
                    host.lastLayoutState = currentViewWidth
                    host.lastWindowState = currentViewHeight
                    host.scratchRect.set(visible)
                    // Visible share of the view, clamped to [0, 1] and rounded to two decimals.
                    val ratio = if (!contains) 0.0
                    else Math.round(
                        VisibilityTracker.visibleRatio(
                            currentViewWidth, currentViewHeight,
                            visible.width().toLong(), visible.height().toLong()
                        ).coerceIn(0.0, 1.0) * 100.0
                    ) / 100.0
                    // Rounding example: a share of 0.456 becomes Math.round(45.6) / 100 = 0.46.
                    host.updateVisibility(false, ratio, 7)
                }
            }
        }
        // Always true, so this listener never cancels a draw pass.
        return true
    }
}
