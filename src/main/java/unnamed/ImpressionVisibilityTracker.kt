package unnamed

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewParent
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Calls onImpression at most once. The view must stay at least half visible for requiredDwellMs,
 * checked every 500 ms on the main thread.
 */
internal class ImpressionVisibilityTracker(
    view: View,
    private val onImpression: () -> Unit,
    private val visibilityRatioProvider: (View) -> Float = { defaultVisibilityRatio(it) },
    private val requiredDwellMs: Long =
        RemoteConfig.getLong(DEFAULT_REQUIRED_DWELL_MS, "bannerImpressionDwellMs"),
) {
    private val viewRef = WeakReference(view)
    val handler = Handler(Looper.getMainLooper())
    val pending = AtomicBoolean(false)
    val fired = AtomicBoolean(false)
    private var dwellMs = 0L

    fun start() {
        // Ignored after firing or while a check loop is running. A new start resets dwell time.
        if (fired.get() || !pending.compareAndSet(false, true)) return
        dwellMs = 0L
        handler.post(checkRunnable)
    }

    val checkRunnable = object : Runnable {
        override fun run() {
            if (!pending.get()) return
            val view = viewRef.get()
            // A collected view stops the loop without firing, so start can run again.
            if (view == null) {
                pending.set(false)
                return
            }

            if (visibilityRatioProvider(view) >= VISIBILITY_RATIO) {
                // Example: with requiredDwellMs 1000, visible checks at 0, 500 and 1000 ms fire on
                // the third. With the default 0, the first visible check fires.
                if (dwellMs >= requiredDwellMs) {
                    if (pending.compareAndSet(true, false) && fired.compareAndSet(false, true)) {
                        onImpression()
                    }
                    return
                }
                dwellMs += DWELL_CHECK_INTERVAL_MS
            } else {
                // Any check below the ratio restarts the dwell count from zero.
                dwellMs = 0L
            }

            handler.postDelayed(this, DWELL_CHECK_INTERVAL_MS)
        }
    }

    companion object {
        private const val VISIBILITY_RATIO = 0.5f
        private const val DEFAULT_REQUIRED_DWELL_MS = 0L
        private const val DWELL_CHECK_INTERVAL_MS = 500L

        internal fun defaultVisibilityRatio(view: View): Float {
            if (!view.isShown || view.windowVisibility != View.VISIBLE) return 0f
            // Without window focus, the view counts as visible only in multi-window mode.
            if (!view.hasWindowFocus()) {
                val activity = ContextUtils.findActivity(view.context)
                if (activity == null || !activity.isInMultiWindowMode) return 0f
            }
            if (view.alpha == 0f) return 0f

            var parent: ViewParent? = view.parent
            // A fully transparent ancestor hides the view even when its own alpha is nonzero.
            while (parent is View) {
                if (parent.alpha == 0f) return 0f
                parent = parent.parent
            }

            val screenRect = Rect()
            if (!view.getGlobalVisibleRect(screenRect)) return 0f
            return ImpressionMonitor.VisibilityUtils.visibilityRatio(
                view.width.toLong(), view.height.toLong(),
                screenRect.width().toLong(), screenRect.height().toLong(),
            )
        }
    }
}
