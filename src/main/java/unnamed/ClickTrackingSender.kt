package unnamed

import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation
import kotlinx.coroutines.launch
import okhttp3.Request

/**
 * Fire-and-forget click-tracking pinger.
 *
 * Each non-blank URL gets a GET on its own coroutine. HTTP 200 counts as success,
 * and so does a 302 whose Location is empty, about:blank or the ping URL itself.
 * Anything else, and any request failure, is reported as a ClickTrackingFailed event.
 */
internal object ClickTrackingSender {
    private val scope = CoroutineScopeHolder()

    fun sendClickTrackers(urls: List<String>, loadConfig: LoadConfig, networkName: String) {
        // Blank entries are dropped, and if none remain nothing is launched.
        val cleanUrls = urls.filter { it.isNotBlank() }
        if (cleanUrls.isEmpty()) return

        // Each URL gets its own coroutine, so one slow ping never holds up the others; nothing
        // waits for the results.
        cleanUrls.forEach { url ->
            scope.getScope().launch {
                fire(url, loadConfig, networkName)
            }
        }
    }

    /**
     * Never throws. A malformed URL, a network error or a failed execute is caught below and
     * reported as ClickTrackingFailed, with the exception text in errorReason.
     */
    private suspend fun fire(clickUrl: String, loadConfig: LoadConfig, networkName: String) {
        SdkLogger.logPlain("", "AdClickTrackingHandler: firing click-tracking ping to $clickUrl")
        try {
            val request = OkHttp3Instrumentation.build(
                Request.Builder().url(clickUrl),
            )
            val clickTrackingClient = HttpClientProvider.getClient()
            val outcome = OkHttp3Instrumentation.newCall(
                clickTrackingClient,
                request,
            ).execute().use { ok ->
                // Discard up to 64 KB of the body before closing; read errors are ignored.
                ok.body?.source()?.use { src -> runCatching { src.skip(1L shl 16) } }
                val success = when (ok.code) {
                    200 -> true
                    // A 302 counts only when Location is empty, about:blank or the ping URL itself.
                    302 -> ok.header("Location").orEmpty().trim().let {
                        it.isEmpty() || it.equals("about:blank", ignoreCase = true) || it == clickUrl
                    }
                    else -> false
                }
                ClickTrackingSender.PingOutcome(
                    code = ok.code,
                    isSuccess = success,
                )
            }
            // Only failures are reported; a successful ping is logged and nothing more.
            if (!outcome.isSuccess) {
                SdkLogger.logTagged("", "AdClickTrackingHandler: ping to $clickUrl responded with ${outcome.code}")
                EventReporter.report(
                    AdEventFactory.createEvent(
                        EventType.ClickTrackingFailed,
                        loadConfig = loadConfig,
                        networkName = networkName,
                        errorCode = outcome.code,
                        errorReason = clickUrl,
                    ),
                )
            }
        } catch (e: Exception) {
            SdkLogger.logTagged("", "AdClickTrackingHandler: ping to $clickUrl failed: $e")
            EventReporter.report(
                AdEventFactory.createEvent(
                    EventType.ClickTrackingFailed,
                    loadConfig = loadConfig,
                    networkName = networkName,
                    errorReason = "$clickUrl: $e",
                ),
            )
        }
    }

    data class PingOutcome(val code: Int, val isSuccess: Boolean)
}
