/*
 * Receives the outcome of a capture started by CapturePhotoAction. In both cases it unlocks the
 * shutter button that action disabled.
 */
package app.audio

import android.net.Uri
import co.fentenor.geniechat.LiveTextTranslationActivity
import f0.a1_2
import f0.x0_2
import f0.y0
import java.io.File

internal class PhotoCaptureCallback(
    private val activity: LiveTextTranslationActivity,
    private val outputFile: File
) : y0 {
    override fun a(exception: a1_2) {
        activity.isCapturing = false
        activity.shutterButton.isEnabled = true
        activity.shutterButton.alpha = 1f
        activity.showMessage(
            exception.localizedMessage ?: "Photo could not be captured."
        )
    }

    override fun b(outputFileResults: x0_2.g_2) {
        activity.isCapturing = false
        activity.shutterButton.isEnabled = true
        activity.shutterButton.alpha = 1f
        // When the result has no URI, the file the capture was asked to write is used instead.
        val savedUri = outputFileResults.a ?: Uri.fromFile(outputFile)
        activity.onPhotoCaptured(savedUri)
    }
}
