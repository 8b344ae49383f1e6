package app.audio

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.PixelCopy
import android.view.Surface
import co.fentenor.geniechat.BackdropBlurHelper

/** PixelCopy callback of a backdrop capture: releases the surface and blurs the copied frame. */
internal class GzipRequestBody(
    private val surface: Surface,
    private val helper: BackdropBlurHelper,
    private val bitmap: Bitmap,
    private val generation: Int,
    private val bounds: RectF,
) : PixelCopy.OnPixelCopyFinishedListener {
    override fun onPixelCopyFinished(copyResult: Int) {
        surface.release()
        BackdropBlurHelper.blurBackdrop(generation, bitmap, bounds, helper, copyResult == PixelCopy.SUCCESS)
    }
}
