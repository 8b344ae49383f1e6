package unnamed

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Watches a view on each draw pass; once at least half of it is visible it stops and hands the
 * visible fraction and the view's alpha to [visibilityRatioHandler].
 */
class ImpressionMonitor(
    val view: View,
    val visibleFraction: (View) -> Float,
    private val visibilityRatioHandler: (Float, Float) -> Unit,
) {
    val isActive = AtomicBoolean(false)

    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        check()
        true
    }

    fun start() {
        if (!isActive.compareAndSet(false, true)) return
        view.viewTreeObserver.addOnPreDrawListener(preDrawListener)
        check()
    }

    /** True when this call stopped an active monitor. */
    fun stop(): Boolean {
        if (!isActive.compareAndSet(true, false)) return false
        view.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        return true
    }

    fun onVisible() {
        visibilityRatioHandler(visibleFraction(view), view.alpha)
    }

    private fun check() {
        if (isActive.get() && visibleFraction(view) >= 0.5f && stop()) onVisible()
    }

    object VisibilityUtils {
        fun visibleFraction(viewWidth: Int, viewHeight: Int, visibleWidth: Int, visibleHeight: Int): Float {
            val area = viewWidth.toLong() * viewHeight
            if (area <= 0L) return 0f
            return (visibleWidth.toLong() * visibleHeight).toFloat() / area
        }

        fun visibleAreaRatio(viewWidth: Int, viewHeight: Int, visibleWidth: Int, visibleHeight: Int): Float =
            visibleFraction(viewWidth, viewHeight, visibleWidth, visibleHeight)

        /** The on-screen fraction of [view]; 0 when no part of it is on screen. */
        val visibleRatio: (View) -> Float = { view ->
            val r = Rect()
            if (view.getGlobalVisibleRect(r)) visibleFraction(view.width, view.height, r.width(), r.height()) else 0f
        }
    }
}
