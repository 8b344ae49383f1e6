package callbacks

import co.fentenor.geniechat.LiveTextTranslationActivity
import overlay.OverlayHandler
import textrecognition.RecognizedText
import vision.VisionImage

/** Success callback of a photo's recognition (kind 3): the text goes to the screen for that scan. */
class MultiArgCallback(
    val scanGeneration: Int,
    val activity: LiveTextTranslationActivity,
    val image: VisionImage,
    val kind: Int,
) : OverlayHandler {
    override fun invoke(result: Any?) {
        activity.onTextRecognized(scanGeneration, image, result as RecognizedText)
    }
}
