/*
 * Runs recognizeImageText on filePath, warns under ANR_PERF if that took 150ms or more, and
 * replies with the text on the main thread.
 */
package co.fentenor.geniechat

import android.os.SystemClock
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import io.flutter.plugin.common.MethodCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.resolvePathCoroutine(
    call: MethodCall,
    filePath: String,
    result: MainActivity.ResultReplier
) {
    try {
        val methodName: String = call.method
        val startRealtime = SystemClock.elapsedRealtime()
        // Timing is logged in finally, so it also covers calls that throw before the error reply
        // below.
        val text = try {
            recognizeImageText(filePath)
        } finally {
            val elapsedMs = SystemClock.elapsedRealtime() - startRealtime
            if (elapsedMs >= 150L) {
                LogInstrumentation.w(
                    "ANR_PERF",
                    "$methodName completed in ${elapsedMs}ms (${describeDevice()})"
                )
            }
        }
        // Only the reply switches to the main thread; the recognition itself runs on the caller's
        // dispatcher.
        withContext(Dispatchers.Main) { result.replySuccess(text) }
    } catch (e: Exception) {
        // Only the exception message is passed on, under TEXT_RECOGNITION_ERROR.
        withContext(Dispatchers.Main) { result.replyError("TEXT_RECOGNITION_ERROR", e.message) }
    }
}
