/*
 * Paints rounded frosted-glass backgrounds that show, under each view, the matching slice of one
 * shared backdrop frame placed in window coordinates. blurBackdrop can blur a captured bitmap in
 * place with a separable 1-2-1 kernel, then posts finishCapture to the main thread. finishCapture
 * stores the frame and its bounds and invalidates every registered KindDrawable. cancelPending
 * increments the generation counter, so a result already on its way is dropped.
 */
package co.fentenor.geniechat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import kotlin.math.max
import kotlin.math.min

/** Frosted-glass backgrounds drawn over a blurred backdrop frame. */
internal class BackdropBlurHelper(
    context: Context,
    val darkMode: Boolean
) {
    enum class ShapeKind { BUTTON, PANEL, SHUTTER }

    /**
     * Pixels per dp, used for the 18dp panel radius and the 8dp panel elevation.
     */
    val density = context.resources.displayMetrics.density
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Every background created by applyKindBackground; finishCapture invalidates each one, and
     * nothing here removes them.
     */
    val drawables = mutableListOf<KindDrawable>()
    val blurThread = HandlerThread("TranslationCameraBackdrop").apply { start() }
    val blurHandler = Handler(blurThread.looper)
    /**
     * Window-coordinate area the current blurred frame covers; it is set together with
     * blurredBitmap in finishCapture.
     */
    val captureBounds = RectF()
    var pixels = IntArray(0)
    var blurBuffer = IntArray(0)

    var capturing = false
    var ready = false
    var generation = 0
    var pendingCapture: Runnable? = null
    var blurredBitmap: Bitmap? = null

    /**
     * For example, at density 2.75 a PANEL gets 22px of elevation, while other kinds get none.
     */
    fun applyKindBackground(view: View, kind: ShapeKind) {
        val background = KindDrawable(view, kind)
        drawables.add(background)
        view.background = background
        view.elevation = if (kind == ShapeKind.PANEL) 8f * density else 0f
    }

    fun cancelPending() {
        generation++
        pendingCapture?.let { mainHandler.removeCallbacks(it) }
        pendingCapture = null
    }

    inner class KindDrawable(
        private val view: View,
        private val kind: ShapeKind
    ) : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        private val path = Path()

        override fun draw(canvas: Canvas) {
            // Copied into a RectF because the border step insets it, which must not change the
            // Drawable's own bounds.
            val bounds = RectF(bounds)
            // Half the height makes the ends semicircular: a 44px tall button gets a 22px radius.
            val radius = when (kind) {
                ShapeKind.PANEL -> 18f * density
                else -> bounds.height() / 2f
            }
            path.reset()
            path.addRoundRect(bounds, radius, radius, Path.Direction.CW)
            canvas.save()
            canvas.clipPath(path)

            // Resets the paint, because the previous draw may have left it in STROKE style.
            paint.style = Paint.Style.FILL
            paint.shader = null
            paint.color = Color.WHITE

            blurredBitmap
                ?.takeIf { !it.isRecycled }
                ?.let { bitmap ->
                    val location = IntArray(2)
                    view.getLocationInWindow(location)
                    val destination = RectF(captureBounds)
                    // Shifts the frame by the view's window position: with captureBounds at (0, 0)
                    // and the view at (40, 300), the frame is drawn from (-40, -300), so the view
                    // shows the part behind it.
                    destination.offset(-location[0].toFloat(), -location[1].toFloat())
                    canvas.drawBitmap(bitmap, null, destination, paint)
                }

            if (kind == ShapeKind.SHUTTER) {
                val start = if (darkMode) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
                val mid = if (darkMode) 0xFF262626.toInt() else 0xFFE5E5EA.toInt()
                val end = if (darkMode) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
                paint.shader = LinearGradient(
                    0f, 0f, bounds.width(), bounds.height(),
                    intArrayOf(start, mid, end),
                    floatArrayOf(0f, 0.5f, 1f),
                    Shader.TileMode.CLAMP
                )
            } else {
                // Kinds other than SHUTTER lay white at alpha 0xA6, about 65% opaque, over the
                // backdrop.
                paint.color = Color.argb(0xA6, 0xFF, 0xFF, 0xFF)
            }
            canvas.drawRoundRect(bounds, radius, radius, paint)

            if (kind != ShapeKind.PANEL) {
                // Border width scales with height: a 100px tall shutter gets about 2.52px, a
                // button about 2.27px.
                val stroke = bounds.height() *
                    if (kind == ShapeKind.SHUTTER) 0.02521739f else 0.022727273f
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = stroke
                if (kind == ShapeKind.SHUTTER && darkMode) {
                    paint.shader = LinearGradient(
                        0f, 0f, bounds.width(), bounds.height(),
                        intArrayOf(0xFF171717.toInt(), 0xFF262626.toInt()),
                        null,
                        Shader.TileMode.CLAMP
                    )
                } else {
                    paint.shader = LinearGradient(
                        0f, 0f, bounds.width(), bounds.height(),
                        intArrayOf(0xFFF4F4F4.toInt(), 0xFFE3E3E3.toInt()),
                        null,
                        Shader.TileMode.CLAMP
                    )
                }
                // A stroke is centred on its path, so insetting by half its width keeps the whole
                // border inside the clip.
                bounds.inset(stroke / 2f, stroke / 2f)
                canvas.drawRoundRect(bounds, radius, radius, paint)
            }

            paint.shader = null
            canvas.restore()
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
            invalidateSelf()
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
            invalidateSelf()
        }

        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

        /**
         * Uses the same radius as draw, so the elevation shadow follows the painted shape.
         */
        override fun getOutline(outline: Outline) {
            val radius = if (kind == ShapeKind.PANEL) 18f * density else bounds.height() / 2f
            outline.setRoundRect(bounds, radius)
        }
    }

    companion object {
        /**
         * Depth-first search that checks the view itself, then children in index order, returning
         * the first TextureView found or null.
         */
        fun findTextureView(view: View): TextureView? {
            if (view is TextureView) return view
            if (view is ViewGroup) {
                repeat(view.childCount) { index ->
                    findTextureView(view.getChildAt(index))?.let { return it }
                }
            }
            return null
        }

        /**
         * Per-channel weights 1, 2, 1 over 4, with alpha dropped: red values 0, 100, 200 give (0 +
         * 200 + 200) / 4 = 100.
         */
        fun blendColors(a: Int, b: Int, c: Int): Int =
            Color.rgb(
                (Color.red(a) + 2 * Color.red(b) + Color.red(c)) / 4,
                (Color.green(a) + 2 * Color.green(b) + Color.green(c)) / 4,
                (Color.blue(a) + 2 * Color.blue(b) + Color.blue(c)) / 4
            )

        // Optionally applies a horizontal then vertical 1-2-1 blur, then hands the frame to the main thread.
        fun blurBackdrop(
            generation: Int,
            bitmap: Bitmap,
            bounds: RectF,
            helper: BackdropBlurHelper,
            podCaptured: Boolean
        ) {
            // When podCaptured is false the bitmap is forwarded unchanged.
            if (podCaptured) {
                val width = bitmap.width
                val height = bitmap.height
                if (helper.pixels.size != width * height) {
                    helper.pixels = IntArray(width * height)
                    helper.blurBuffer = IntArray(width * height)
                }
                bitmap.getPixels(helper.pixels, 0, width, 0, 0, width, height)
                for (row in 0 until height) {
                    for (col in 0 until width) {
                        // Edge pixels stand in for their missing neighbour, so column 0 weights
                        // its own colour 3/4.
                        val left = helper.pixels[row * width + max(0, col - 1)]
                        val center = helper.pixels[row * width + col]
                        val right = helper.pixels[row * width + min(width - 1, col + 1)]
                        helper.blurBuffer[row * width + col] = blendColors(left, center, right)
                    }
                }
                // The vertical pass reads the horizontal result and writes back into pixels, so
                // together the passes approximate a 3x3 weighted blur.
                for (row in 0 until height) {
                    for (col in 0 until width) {
                        val up = helper.blurBuffer[max(0, row - 1) * width + col]
                        val center = helper.blurBuffer[row * width + col]
                        val down = helper.blurBuffer[min(height - 1, row + 1) * width + col]
                        helper.pixels[row * width + col] = blendColors(up, center, down)
                    }
                }
                bitmap.setPixels(helper.pixels, 0, width, 0, 0, width, height)
            }
            // The generation passed in travels with the frame so finishCapture can tell whether it
            // is stale.
            helper.mainHandler.post { helper.finishCapture(generation, bitmap, bounds, podCaptured) }
        }
    }

    private fun finishCapture(
        completedGeneration: Int,
        pixelCopy: Bitmap,
        bounds: RectF,
        usedPodCapture: Boolean
    ) {
        // For example, a capture started at generation 3 is discarded if cancelPending has since
        // raised it to 4.
        if (completedGeneration != generation) return
        capturing = false
        captureBounds.set(bounds)
        blurredBitmap = pixelCopy
        ready = usedPodCapture
        drawables.forEach { it.invalidateSelf() }
    }
}
