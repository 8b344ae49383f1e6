/*
 * Routes SDK log calls to New Relic's LogInstrumentation: debug and info are dropped, while error
 * and fatal messages are written at error and warning level with a "[code: N] " prefix.
 */
package unnamed

import com.newrelic.agent.android.instrumentation.LogInstrumentation

class LogRouter : Logger2 {
    override fun logDebug(tag: String, message: String) {
        // Debug messages are discarded.
    }

    override fun logInfo(tag: String, message: String) {
        // Info messages are discarded.
    }

    override fun logError(tag: String, code: Int, message: String, exception: Throwable?) {
        // The throwable overload is used only when one is given, so its stack trace gets logged.
        if (exception != null) {
            LogInstrumentation.e(tag, "[code: " + code + "] " + message, exception)
        }else{

            LogInstrumentation.e(tag, "[code: " + code + "] " + message)
        }
    }

    override fun logFatal(tag: String, code: Int, message: String, exception: Throwable?) {
        if (exception != null) {
            LogInstrumentation.w(tag, "[code: " + code + "] " + message, exception)
        }else{

            LogInstrumentation.w(tag, "[code: " + code + "] " + message)
        }
    }
}
