/*
 * Reports the bytes available to apps on the filesystem holding the files directory, and warns
 * under ANR_PERF when measuring takes 150ms or more. The reply is sent on the main thread.
 */
package co.fentenor.geniechat

import android.os.StatFs
import android.os.SystemClock
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import io.flutter.plugin.common.MethodCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.storageInfoCoroutine(call: MethodCall, result: MainActivity.ResultReplier) {
    try {
        val methodName: String = call.method
        val startRealtime = SystemClock.elapsedRealtime()
        val storageInfo: Map<String, Any> = try {
            // StatFs measures the whole filesystem containing filesDir, not the directory's own
            // size.
            val stat = StatFs(applicationContext.filesDir.absolutePath)
            mapOf(
                "availableBytes" to stat.availableBytes
            )
        } finally {
            val elapsedMs = SystemClock.elapsedRealtime() - startRealtime
            // The check sits in finally, so a slow failed measurement still gets logged.
            if (elapsedMs >= 150L) {
                LogInstrumentation.w(
                    "ANR_PERF",
                    "$methodName completed in ${elapsedMs}ms (${describeDevice()})"
                )
            }
        }
        withContext(Dispatchers.Main) { result.replySuccess(storageInfo) }
    } catch (e: Exception) {
        // Failures reply with a measurementFailed flag, which carries no exception details.
        withContext(Dispatchers.Main) { result.replySuccess(mapOf("measurementFailed" to true)) }
    }
}
