package app.audio

import com.facebook.applinks.AppLinkData
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Answers every call with the deferred-link result: at once when the fetch has finished,
 * otherwise when it finishes or times out. The first waiting call starts the fetch.
 */
class MetaDeferredLinkMethodCallHandler(private val handler: MetaDeferredLinkHandler) :
    MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        handler.lastPayload?.let {
            result.success(it)
            return
        }
        handler.pendingResults.add(result)
        if (handler.pendingResults.size == 1) fetch()
    }

    private fun fetch() {
        handler.mainHandler.postDelayed(handler.timeoutTask, TIMEOUT_MS)
        try {
            AppLinkData.fetchDeferredAppLinkData(handler.appContext) { data ->
                // Attribution: every non-blank string of the link's arguments, then of its referer data.
                val attribution = LinkedHashMap<String, String>()
                for (bundle in listOf(data?.argumentBundle, data?.refererData)) {
                    MetaDeferredLinkHandler.copyNonBlankStrings(bundle?.keySet()?.toList().orEmpty(), attribution, bundle)
                }
                val url = data?.targetUri?.toString()
                handler.mainHandler.post {
                    handler.deliver(
                        buildMap {
                            put("status", if (data == null) "empty" else "found")
                            if (!url.isNullOrBlank()) put("url", url)
                            put("attribution", attribution.ifEmpty { null })
                        },
                    )
                }
            }
        } catch (e: RuntimeException) {
            // The SDK is not set up (no app id): the timeout answers.
            LogInstrumentation.w(TAG, "fetch_not_started ${e.javaClass.simpleName}")
        }
    }

    companion object {
        private const val TAG = "META_DDL"
        private const val TIMEOUT_MS = 10_000L
    }
}
