/*
 * Runs collectPlayServicesInfo and logs an ANR_PERF warning when it takes 150ms or longer. It
 * replies with the resulting map on the main thread, and any exception becomes an error reply
 * carrying only its message.
 */
package co.fentenor.geniechat

import android.os.SystemClock
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import io.flutter.plugin.common.MethodCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.deviceInfoCoroutine(call: MethodCall, result: MainActivity.ResultReplier) {
    try {
        val methodName: String = call.method
        val startRealtime = SystemClock.elapsedRealtime()
        val deviceInfo: Map<String, Any?> = try {
            collectPlayServicesInfo()
        } finally {
            val elapsedMs = SystemClock.elapsedRealtime() - startRealtime
            if (elapsedMs >= 150L) {
                LogInstrumentation.w(
                    "ANR_PERF",
                    "$methodName completed in ${elapsedMs}ms (${describeDevice()})"
                )
            }
        }
        withContext(Dispatchers.Main) { result.replySuccess(deviceInfo) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { result.replyError("BILLING_ERROR", e.message) }
    }
}
