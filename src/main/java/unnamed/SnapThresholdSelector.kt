/*
 * Chooses the snap target between distance and maxOffset from fling velocity and the fractional
 * page position. A fling at or above VelocityThreshold picks by its sign; a slower one compares
 * the fractional position with fractionThreshold and then with a viewport-based threshold.
 */
package unnamed

import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.abs
import kotlin.math.min

/**
 * SnapThresholdSelector — selects whether to fling to forward or backward page
 */
internal class SnapThresholdSelector(
    private val state: PagerState,
    private val layoutDirection: LayoutDirection,
    private val fractionThreshold: Float
) : (Float, Float, Float) -> Float {
    override fun invoke(velocity: Float, distance: Float, maxOffset: Float): Float {
        val pager = state
        // Forward is inverted for horizontal right-to-left layouts.
        val isForward = if (pager.layoutInfo().orientation == Orientation.Vertical ||
            layoutDirection == LayoutDirection.Ltr
        ) {
            PagerMath.isForward(pager)
        } else {
            !PagerMath.isForward(pager)
        }

        val pageSpace = pager.layoutInfo().pageSpacing
        // Zero page spacing gives page 0 instead of dividing by zero; the fraction keeps its sign
        // because toInt truncates toward zero, e.g. 2.75 gives 0.75 and -1.25 gives -0.25.
        val currentPage = if (pageSpace == 0) 0f else PagerMath.currentPage(pager).toFloat() / pageSpace
        val fraction = currentPage - currentPage.toInt()

        val velocityDirection = if (abs(velocity) < pager.density.toPx(PagerDefaults.VelocityThreshold)) {
            SnapDirection.NONE
        } else if (velocity > 0) {
            SnapDirection.FORWARD
        } else {
            SnapDirection.BACKWARD
        }

        return when (velocityDirection) {
            SnapDirection.FORWARD -> maxOffset
            SnapDirection.BACKWARD -> distance
            SnapDirection.NONE -> {
                val endFlung = maxOffset
                val startFlung = distance

                if (abs(fraction) > fractionThreshold) {
                    if (isForward) endFlung else startFlung
                } else {
                    // The threshold is the smaller of MaxLimitOffset in pixels and half the
                    // viewport, divided by the viewport; e.g. 300 px against a 1000 px viewport
                    // gives 0.3.
                    val minimumVelocity = min(
                        pager.density.toPx(SnapDefaults.MaxLimitOffset),
                        pager.viewportSize() / 2f
                    )
                    val velocityThreshold = minimumVelocity / pager.viewportSize()

                    if (abs(currentPage) >= abs(velocityThreshold)) {
                        if (isForward) startFlung else endFlung
                    } else {
                        // Otherwise the target with the smaller magnitude wins.
                        if (abs(distance) < abs(maxOffset)) {
                            startFlung
                        } else {
                            endFlung
                        }
                    }
                }
            }
            else -> 0f
        }
    }
}
