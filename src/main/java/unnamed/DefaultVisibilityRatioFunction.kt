/*
 * Computes what fraction of a view is visible, handing the size and visible-size figures to the
 * supplied VisibilityUtils.
 */
package unnamed

import android.graphics.Rect
import android.view.View
import unnamed.ImpressionMonitor.VisibilityUtils

class DefaultVisibilityRatioFunction(private val receiver: VisibilityUtils) : (View) -> Float {
    override fun invoke(view: View): Float {
        val visibleRect = Rect()
        val isVisible = view.getGlobalVisibleRect(visibleRect)
        // getGlobalVisibleRect returns false when no part of the view is visible, so the ratio is
        // forced to 0 instead.
        return if (!isVisible) 0f
        else receiver.visibleAreaRatio(
            viewWidth = view.width,
            viewHeight = view.height,
            visibleWidth = visibleRect.width(),
            visibleHeight = visibleRect.height()
        )
    }
}
