package app.audio

import android.graphics.Bitmap
import android.graphics.RectF
import co.fentenor.geniechat.BackdropBlurHelper

/**
 * Hands a backdrop frame to the blur on the blur thread. Kind 2 is a frame drawn from the view;
 * kinds 0 (no surface texture yet) and 1 (PixelCopy rejected) carry no copied pixels.
 */
internal class BackdropBlurTask(
    private val helper: BackdropBlurHelper,
    private val bitmap: Bitmap,
    private val generation: Int,
    private val bounds: RectF,
    private val kind: Int,
) : Runnable {
    override fun run() {
        BackdropBlurHelper.blurBackdrop(generation, bitmap, bounds, helper, kind == 2)
    }
}
