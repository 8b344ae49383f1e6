/*
 * Computes each edge's inset as the larger of the system-bar and display-cutout insets, ignoring
 * visibility, then rounds it to dp by dividing by density. Results are compared with the last
 * reported dp values held in the fields, so each call is measured against the previous reported
 * change, not the previous call.
 */
package io.meltavan.sdk.fullscreen

import androidx.core.view.WindowInsetsCompat
import kotlin.math.max

/**
 * Reports per-edge inset changes only; returns null while the rounded dp
 * values of all four edges stay the same.
 */
internal class InsetsTracker {
    /**
     * Starting at -1 makes the first call always report, because rounded insets are never negative
     * for non-negative pixels and positive density.
     */
    var lastTopDp = -1
    var lastRightDp = -1
    var lastBottomDp = -1
    var lastLeftDp = -1
    var lastTopPx = 0
    var lastRightPx = 0

    data class Change(
        val topDp: Int,
        val rightDp: Int,
        val bottomDp: Int,
        val leftDp: Int,
        val topPx: Int,
        val rightPx: Int,
        val bottomPx: Int,
        val leftPx: Int
    )

    fun diffInsets(insets: androidx.core.view.WindowInsetsCompat, density: Float): Change? {
        val systemBars = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
        val displayCutout = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.displayCutout())
        val top = max(systemBars.top, displayCutout.top)
        val right = max(systemBars.right, displayCutout.right)
        val bottom = max(systemBars.bottom, displayCutout.bottom)
        val left = max(systemBars.left, displayCutout.left)
        /**
         * Example: 63 px at density 2.625 gives 24 dp, and 64 px gives 24.38, also 24, so that
         * shift reports nothing.
         */
        val topDp = Math.round(top / density)
        val rightDp = Math.round(right / density)
        val bottomDp = Math.round(bottom / density)
        val leftDp = Math.round(left / density)
        val changed = topDp != lastTopDp || rightDp != lastRightDp ||
            bottomDp != lastBottomDp || leftDp != lastLeftDp
        if (!changed) return null
        lastTopDp = topDp
        lastRightDp = rightDp
        lastBottomDp = bottomDp
        lastLeftDp = leftDp
        lastTopPx = top
        lastRightPx = right
        return Change(
            topDp = topDp,
            rightDp = rightDp,
            bottomDp = bottomDp,
            leftDp = leftDp,
            topPx = top,
            rightPx = right,
            bottomPx = bottom,
            leftPx = left
        )
    }
}
