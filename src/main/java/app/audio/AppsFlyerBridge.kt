/*
 * Reports AppsFlyer attribution results and deep links. Each listener callback is turned into a
 * named event with a payload map. `sendEvent` logs the event with the milliseconds since
 * `startTime` and posts a `PayloadAction` to the main looper, so delivery always happens on the
 * main thread. `handleDeepLink` passes a view intent on to the SDK, and only once
 * `deepLinkEnabled` has been set.
 */
package app.audio

import actions.PayloadAction
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import co.fentenor.geniechat.MainActivity
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import java.util.ArrayDeque

object AppsFlyerBridge {
    private const val TAG = "AF_NATIVE_STARTUP"

    var channel: MethodChannel? = null
    var trackingStarted = false
    var drained = false
    var deepLinkEnabled = false
    var startTime = 0L
    val mainHandler = Handler(Looper.getMainLooper())
    val pendingEvents = ArrayDeque<Pair<String, Map<String, Any?>>>()
    var pendingSend = false

    /**
     * Conversion success and conversion failure share the event name "gcd" and differ only by
     * "status". A null map is serialized as an empty JSON object instead of being dropped.
     */
    val conversionListener = object : AppsFlyerConversionListener {
        override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {
            sendEvent(
                "gcd",
                mapOf(
                    "status" to "success",
                    "payloadJson" to JSONObjectInstrumentation.toString(JSONObject(data ?: emptyMap<String, Any?>())),
                ),
            )
        }

        override fun onConversionDataFail(error: String?) {
            sendEvent("gcd", mapOf("status" to "failure", "error" to error))
        }

        override fun onAppOpenAttribution(data: MutableMap<String, String>?) {
            sendEvent(
                "app_open",
                mapOf("payloadJson" to JSONObjectInstrumentation.toString(JSONObject(data ?: emptyMap<String, String>()))),
            )
        }

        override fun onAttributionFailure(error: String?) {
            sendEvent("app_open_error", mapOf("error" to error))
        }
    }

    fun sendEvent(name: String, payload: Map<String, Any?>) {
        // Elapsed time comes from the boot-relative clock. If `startTime` is still 0, the logged
        // value is the time since device boot.
        val elapsed = SystemClock.elapsedRealtime() - startTime
        LogInstrumentation.i(TAG, "callback=$name elapsedMs=$elapsed")
        mainHandler.post(PayloadAction(name, payload, elapsed, 5))
    }

    fun handleDeepLink(intent: Intent?, context: MainActivity) {
        // A null intent fails the safe-call comparison. Intents without a data URI are ignored
        // even when deep linking is enabled.
        if (deepLinkEnabled && intent?.action == Intent.ACTION_VIEW && intent.data != null) {
            AppsFlyerLib.getInstance().performOnDeepLinking(intent, context)
        }
    }
}
