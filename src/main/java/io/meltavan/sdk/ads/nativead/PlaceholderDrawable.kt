/*
 * Draws a solid-color rounded rectangle by clipping the canvas to a rounded path and filling its
 * bounds. The owning view writes the paint color and corner radius directly and then calls
 * invalidateSelf. Opacity is reported from the same radius and color.
 */
package io.meltavan.sdk.ads.nativead

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Placeholder backdrop: a rounded rectangle filled with a solid color.
 */
internal class PlaceholderDrawable(density: Float) : Drawable() {
    /**
     * The starting color matches the light fallback chosen in updatePlaceholderColor.
     */
    internal val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFF2F2F2.toInt() }
    // Reused on every draw.
    private val path = Path()
    private val rect = RectF()

    /** Corner radius in pixels; starts at the default radius until a style is applied. */
    internal var cornerRadius: Float = NativeAdPlaceholderStyle.DEFAULT_CORNER_RADIUS_DP * density

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        // With empty bounds nothing is drawn.
        if (bounds.isEmpty) return
        rect.set(bounds)
        // Rewind clears the path but keeps its allocated storage for reuse.
        path.rewind()
        val radius = cornerRadius
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        // The save and restore keep the rounded clip from affecting anything drawn after this
        // drawable.
        val saveCount = canvas.save()
        canvas.clipPath(path)
        canvas.drawRect(rect, paint)
        canvas.restoreToCount(saveCount)
    }

    // Rounded corners or a non-opaque color leave pixels uncovered.
    override fun getOpacity(): Int =
        if (!(cornerRadius > 0f) && Color.alpha(paint.color) >= 255) PixelFormat.OPAQUE else PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // The clip path is built from the bounds on each draw, so a size change only needs a
        // redraw.
        invalidateSelf()
    }

    override fun setAlpha(alpha: Int) {
        // Paint alpha is part of the paint color, so this also changes what getOpacity reports.
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }
}
