/*
 * Forwards SDK log entries to logcat through New Relic's log instrumentation, one call per entry.
 */
package unnamed

import com.newrelic.agent.android.instrumentation.LogInstrumentation

/** Debug-mode log listener (remote config `debugMode`): writes every SDK log entry to logcat. */
class AdService : Logger2 {
    override fun logDebug(tag: String, message: String) {
        LogInstrumentation.d(tag, message)
    }

    override fun logInfo(tag: String, message: String) {
        LogInstrumentation.i(tag, message)
    }

    override fun logError(tag: String, priority: Int, message: String, throwable: Throwable?) {
        // The priority is prefixed to the message: priority 56 with message "load failed" is
        // logged as "[code: 56] load failed".
        LogInstrumentation.e(tag, "[code: $priority] $message", throwable)
    }

    override fun logFatal(tag: String, priority: Int, message: String, throwable: Throwable?) {
        LogInstrumentation.w(tag, "[code: $priority] $message", throwable)
    }
}
