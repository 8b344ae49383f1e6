/*
 * Writes API interceptor log lines under a fixed tag, each prefixed with a box-drawing indent.
 */
package unnamed

object ApiInterceptorLog {
    fun log(message: String) =
        SdkLogger.logPlain("API_INTERCEPTOR", "│  $message")
}
