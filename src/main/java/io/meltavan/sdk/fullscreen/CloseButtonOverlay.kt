/*
 * Puts a hidden close button in the top-end corner of a fullscreen ad and reveals it when a
 * pausable countdown runs out. attach must run first, so that the lazily built TextView gets
 * FrameLayout params that updateMargins can change. arm starts the countdown and scheduleTimeout
 * posts it on a main-thread handler. pause keeps the time still left, so a later scheduleTimeout
 * resumes from it. reset cancels any pending task, clears the countdown and hides the button
 * again.
 */
package io.meltavan.sdk.fullscreen

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import unnamed.LoadConfig

internal class CloseButtonOverlay(
    private val context: Context,
    private val loadConfig: LoadConfig,
    private val networkName: String,
    private val tag: String
) {
    var container: ViewGroup? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Built on first use, so calling reset before attach creates a view that has no layout params.
     */
    private val closeView: Lazy<TextView> = lazy {
        TextView(context).apply {
            text = "\u2715"
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            contentDescription = "Close Ad"
            textSize = 12f
            typeface = Typeface.DEFAULT_BOLD
            visibility = View.GONE
        }
    }

    // Countdown state
    private var armed = false
    /**
     * Milliseconds left on the countdown: null before arm, after the timeout fires and after
     * reset; pause replaces it with what was left.
     */
    private var remainingMs: Long? = null
    /**
     * Uptime when the current delay was posted; pause uses it to work out how much time has
     * passed.
     */
    private var startedAtMs: Long? = null
    var paused = false
    /**
     * Runs when the countdown ends; the button becomes visible only if it returns true.
     */
    var onTimeout: (() -> Boolean)? = null
    var pendingTask: Runnable? = null

    /**
     * Example: delaySeconds 120 gives remainingMs 120000. If the overlay is already paused, the
     * countdown is only stored and waits for scheduleTimeout.
     */
    fun arm(delaySeconds: Long, shouldShow: () -> Boolean) {
        if (this.armed) return
        this.armed = true
        this.remainingMs = delaySeconds * 1000L
        this.onTimeout = shouldShow
        if (!this.paused) scheduleTimeout()
    }

    // Freezes the countdown and keeps the time still left.
    fun pause() {
        if (this.paused) return
        this.paused = true
        // Example: a 120000 ms delay posted at uptime 10000 and paused at 40000 leaves 90000; the
        // result never drops below zero.
        val task = pendingTask ?: return
        val startedAt = startedAtMs ?: return
        val remaining = remainingMs ?: return
        handler.removeCallbacks(task)
        pendingTask = null
        startedAtMs = null
        remainingMs = maxOf(0L, remaining - (SystemClock.uptimeMillis() - startedAt))
    }

    /**
     * Posts a task for the whole of remainingMs, and does nothing when remainingMs or onTimeout is
     * null.
     */
    fun scheduleTimeout() {
        val ms = remainingMs ?: return
        val action = onTimeout ?: return
        val task = Runnable {
            // Clearing the state first means a later pause finds no pending task and leaves the
            // countdown as it is.
            pendingTask = null
            startedAtMs = null
            remainingMs = null
            if (action()) closeView.value.visibility = View.VISIBLE
        }
        pendingTask = task
        startedAtMs = SystemClock.uptimeMillis()
        handler.postDelayed(task, ms)
    }

    /**
     * armed stays true here, so a later arm call on this instance starts no new countdown.
     */
    fun reset() {
        pendingTask?.let { handler.removeCallbacks(it) }
        pendingTask = null
        startedAtMs = null
        remainingMs = null
        onTimeout = null
        closeView.value.visibility = View.GONE
    }

    fun updateMargins(top: Int, right: Int) {
        val params = closeView.value.layoutParams as? FrameLayout.LayoutParams ?: return
        // The 4 dp inset is a floor, so the button never sits closer than 4 dp to the top or end
        // edge; unit 1 is dp.
        val inset = TypedValue.applyDimension(1, 4f, this.context.resources.displayMetrics).toInt()
        params.topMargin = maxOf(inset, top)
        params.marginEnd = maxOf(inset, right)
        closeView.value.layoutParams = params
    }

    fun attach(container: FrameLayout, onTap: () -> Unit) {
        this.container = container
        val closeView = this.closeView.value
        // A 48 dp square anchored top-end with a 4 dp margin, kept hidden until the countdown
        // reveals it.
        val sizePx = TypedValue.applyDimension(1, 48f, this.context.resources.displayMetrics).toInt()
        val params = FrameLayout.LayoutParams(sizePx, sizePx, Gravity.TOP or Gravity.END)
        val margin = TypedValue.applyDimension(1, 4f, this.context.resources.displayMetrics).toInt()
        params.marginEnd = margin
        params.topMargin = margin
        container.addView(closeView, params)
        closeView.visibility = View.GONE
        closeView.setOnClickListener { onTap() }
    }

    /**
     * Example: a 15-second video gives 45 seconds, and a length of 0 or less gives 90.
     */
    companion object {
        // Video length plus a grace period, or a fixed delay when no length is known.
        fun closeDelaySeconds(durationSeconds: Long): Long =
            if (durationSeconds > 0L) durationSeconds + 30L else 90L
    }
}
