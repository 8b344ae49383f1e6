package unnamed

import kotlinx.coroutines.launch

/** Static utility for tracking impressions. */
public object ImpressionTracker2 {
    val scopeProvider = ScopeProvider()

    /** Logs the impression URL and reports it in the background. */
    fun trackImpression(impressionUrl: String) {
        SdkLogger.logPlain("", "trackImpression: $impressionUrl")
        // Logged before the blank check, so blank URLs appear in logs but send nothing.
        if (impressionUrl.isNullOrBlank()) return
        scopeProvider.scope().launch {
            sendImpressionRequest(impressionUrl)
        }
    }
}
