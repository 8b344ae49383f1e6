/*
 * Starts one photo capture for the live text translation screen, writing a timestamped JPEG under
 * the cache directory. The shutter button stays locked until PhotoCaptureCallback restores it.
 */
package app.audio

import androidx.core.content.ContextCompat
import co.fentenor.geniechat.LiveTextTranslationActivity
import f0.x0_2
import java.io.File

internal class CapturePhotoAction(
    private val receiver: LiveTextTranslationActivity
) : () -> Unit {
    override fun invoke() {
        // A second tap during a capture, or while a capture job exists, is ignored. With no image
        // capture set up, nothing happens.
        if (receiver.isCapturing || receiver.captureJob != null) return
        val capture = receiver.imageCapture ?: return

        val cacheDir = File(receiver.cacheDir, "translation_camera").apply { mkdirs() }
        val outputFile = File(cacheDir, "${System.currentTimeMillis()}.jpg")
        // Output options built from the file-based builder's values
        val builder = x0_2.f_2.a(outputFile)
        val outputOptions = x0_2.f_2(builder.a, builder.b, builder.c, builder.d, builder.e, builder.f)
        receiver.isCapturing = true
        receiver.shutterButton.isEnabled = false
        receiver.shutterButton.alpha = 0.62f

        capture.M(
            outputOptions,
            ContextCompat.getMainExecutor(receiver),
            PhotoCaptureCallback(receiver, outputFile)
        )
    }
}
