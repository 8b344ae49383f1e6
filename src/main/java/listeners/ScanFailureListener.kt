package listeners

import co.fentenor.geniechat.LiveTextTranslationActivity
import com.google.android.gms.tasks.OnFailureListener

/** A recognition failed: the error is shown only for the scan that is still current. */
class ScanFailureListener(
    val scanGeneration: Int,
    val activity: LiveTextTranslationActivity,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        if (scanGeneration == activity.scanGeneration) {
            activity.showError(e.localizedMessage ?: "Text could not be read.")
        }
    }
}
