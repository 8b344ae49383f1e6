package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Static utility for tracking impressions. */
public object ImpressionTracker2 {
    val scopeProvider = CoroutineScopeHolder()

    /** Logs the impression URL and reports it in the background. */
    fun trackImpression(impressionUrl: String) {
        SdkLogger.logPlain("", "trackImpression: $impressionUrl")
        // Logged before the blank check, so blank URLs appear in logs but send nothing.
        if (impressionUrl.isNullOrBlank()) return
        scopeProvider.getScope().launch {
            // The GET itself is the suspend body ImpressionTracker.
            @Suppress("UNCHECKED_CAST")
            (ImpressionTracker(impressionUrl, null) as suspend CoroutineScope.() -> Unit)(this)
        }
    }
}
