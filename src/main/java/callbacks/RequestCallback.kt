package callbacks

import co.fentenor.geniechat.LiveTextTranslationActivity
import com.google.mlkit.nl.translate.internal.a
import overlay.OverlayHandler

/**
 * Success callback of a translator's model download (kind 1): the translation goes on only for the
 * request and translator that are still current.
 */
class RequestCallback(
    val requestId: Int,
    val activity: LiveTextTranslationActivity,
    val translator: a,
    val kind: Int,
) : OverlayHandler {
    override fun invoke(result: Any?) {
        if (requestId != activity.translationRequestId || activity.translator !== translator) return
        activity.resumeTranslation()
    }
}
