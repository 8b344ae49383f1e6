/*
 * Debug and info entries are dropped, while error and fatal entries become "[tag] message:
 * throwable" text and go to EventReporter with their code. The guard makes a report that logs
 * again on the same thread return at once instead of recursing.
 */
package unnamed

/**
 * [Logger2] implementation that forwards error and warning log entries
 * to [EventReporter]. A ThreadLocal flag stops reentry while an entry
 * is being reported.
 */
internal class EventLogger : Logger2 {
    /**
     * An unset value reads as null, which the checks treat like false; the flag is per thread, so
     * reports on other threads are never blocked.
     */
    private val reentryGuard = ThreadLocal<Boolean>()

    override fun logDebug(tag: String, message: String) {}
    override fun logInfo(tag: String, message: String) {}

    override fun logError(tag: String, code: Int, message: String, throwable: Throwable?) {
        // A nested call made while this thread is already reporting is dropped, not queued.
        if (reentryGuard.get() == true) return
        reentryGuard.set(true)
        try {
            val msg = buildString {
                append("[").append(tag).append("] ").append(message)
                // Without a throwable the text ends at the message, so tag "Net" with message
                // "timeout" gives "[Net] timeout".
                if (throwable != null) append(": ").append(throwable)
            }
            EventReporter.report(AdEvent.SdkLogErrorEvent(code, msg))
        } finally {
            // Clearing the flag in finally keeps a throw from report from leaving this thread
            // silenced for later entries.
            reentryGuard.set(false)
        }
    }

    override fun logFatal(tag: String, code: Int, message: String, throwable: Throwable?) {
        if (reentryGuard.get() == true) return
        reentryGuard.set(true)
        try {
            val msg = buildString {
                append("[").append(tag).append("] ").append(message)
                if (throwable != null) append(": ").append(throwable)
            }
            EventReporter.report(AdEvent.SdkLogWarningEvent(code, msg))
        } finally {
            reentryGuard.set(false)
        }
    }
}
