/*
 * Builds a map of total RAM from MainActivity.readTotalRamBytes and the low-RAM flag, and warns
 * under ANR_PERF when that takes 150ms or more. It replies on the main thread, or with
 * MEMORY_INFO_ERROR and the message on failure.
 */
package co.fentenor.geniechat

import android.app.ActivityManager
import android.content.Context
import android.os.SystemClock
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import io.flutter.plugin.common.MethodCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.memoryInfoCoroutine(call: MethodCall, result: MainActivity.ResultReplier) {
    try {
        val methodName: String = call.method
        val startRealtime = SystemClock.elapsedRealtime()
        val memoryInfo: Map<String, Any> = try {
            val activityManager = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            val totalRamBytes = MainActivity.readTotalRamBytes()
            mapOf(
                "totalRamBytes" to totalRamBytes,
                "isLowRamDevice" to (activityManager?.isLowRamDevice ?: false)
            )
        } finally {
            val elapsedMs = SystemClock.elapsedRealtime() - startRealtime
            // Logged in finally, so slow failures are reported too.
            if (elapsedMs >= 150L) {
                LogInstrumentation.w(
                    "ANR_PERF",
                    "$methodName completed in ${elapsedMs}ms (${describeDevice()})"
                )
            }
        }
        withContext(Dispatchers.Main) { result.replySuccess(memoryInfo) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { result.replyError("MEMORY_INFO_ERROR", e.message) }
    }
}
