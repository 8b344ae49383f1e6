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
        // Recognition time is logged in finally, so it includes runs that throw.
        val text = try {
            MainActivity.recognizeTextFromFile(this@resolvePathCoroutine, filePath)
        } finally {
            val elapsedMs = SystemClock.elapsedRealtime() - startRealtime
            if (elapsedMs >= 150L) {
                LogInstrumentation.w(
                    "ANR_PERF",
                    "$methodName completed in ${elapsedMs}ms (${MainActivity.describeDevice(this@resolvePathCoroutine)})"
                )
            }
        }
        withContext(Dispatchers.Main) { result.forwardString(text) }
    } catch (e: Exception) {
        // The caught exception itself is passed on, unlike the fixed-code error replies.
        withContext(Dispatchers.Main) { result.forwardTextRecognitionError(e) }
    }
}
