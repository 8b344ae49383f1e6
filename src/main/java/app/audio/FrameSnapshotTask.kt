/*
 * Snapshots the image view, or a TextureView found under the parent group when the image is not
 * visible, into a downscaled bitmap for BackdropBlurHelper's blur handler. The task reposts itself
 * on the main handler every 200 ms whatever happens. It starts a capture only when the helper is
 * neither capturing nor ready. Capturing is set before any asynchronous work, and each result task
 * carries the generation read at that moment.
 */
package app.audio

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.view.PixelCopy
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import co.fentenor.geniechat.BackdropBlurHelper

internal class FrameSnapshotTask(
    private val view: ImageView,
    private val captureHost: BackdropBlurHelper,
    private val parentGroup: ViewGroup
) : Runnable {
    override fun run() {
        val target = if (view.visibility == View.VISIBLE) view else BackdropBlurHelper.findTextureView(parentGroup)
        if (target != null && target.width > 0 && target.height > 0) {
            val scale = captureHost.density
            val handler = captureHost.blurHandler
            if (!captureHost.capturing && !captureHost.ready) {
                // Plain views are always drawn; a TextureView is used only once its surface is
                // available.
                val useTexture = target !is TextureView || target.isAvailable
                if (useTexture) {
                    // The size is divided by three times the density. A 1080 x 2400 view at
                    // density 3 gives a 120 x 266 bitmap, and the size never drops below 1 x 1.
                    val bitmapWidth = Math.max(1, (target.width / (3 * scale)).toInt())
                    val bitmapHeight = Math.max(1, (target.height / (3 * scale)).toInt())
                    val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
                    val location = IntArray(2)
                    target.getLocationInWindow(location)
                    val targetX = location[0]
                    val targetY = location[1]
                    val captureArea = RectF(
                        targetX.toFloat(),
                        targetY.toFloat(),
                        (targetX + target.width).toFloat(),
                        (targetY + target.height).toFloat()
                    )
                    val token = captureHost.generation
                    captureHost.capturing = true
                    if (target is TextureView) {
                        val surfaceTexture = target.surfaceTexture
                        if (surfaceTexture == null) {
                            handler.post(BackdropBlurTask(captureHost, bitmap, token, captureArea, 0))
                        } else {
                            val surface = Surface(surfaceTexture)
                            try {
                                // On success the surface is passed to the callback along with the
                                // bitmap. On rejection it is released here and a fallback task is
                                // posted.
                                PixelCopy.request(surface, bitmap, GzipRequestBody(surface, captureHost, bitmap, token, captureArea), handler)
                            } catch (error: IllegalArgumentException) {
                                surface.release()
                                handler.post(BackdropBlurTask(captureHost, bitmap, token, captureArea, 1))
                            }
                        }
                    } else {
                        // Fills the bitmap black first so transparent areas do not stay
                        // transparent, then scales the canvas so the whole view fits the bitmap.
                        bitmap.eraseColor(Color.BLACK)
                        val canvas = Canvas(bitmap)
                        canvas.scale(bitmapWidth.toFloat() / target.width, bitmapHeight.toFloat() / target.height)
                        target.draw(canvas)
                        handler.post(BackdropBlurTask(captureHost, bitmap, token, captureArea, 2))
                    }
                }
            }
        }
        captureHost.mainHandler.postDelayed(this, 200L)
    }
}
