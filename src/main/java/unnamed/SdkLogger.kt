/*
 * Fans each log call out to every registered Logger2 listener, prefixing the tag. All public entry
 * points funnel into four dispatchers: logPlain to logDebug, logTagged to logInfo, logWithError to
 * logError and log to logFatal. Thus warn, logWarning and logFatal all reach listeners through
 * logFatal, while error and logError go through logError with their code as the level.
 */
package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Messages are dropped when no listener is registered. Tags become "MeltaVanSDK" or
 * "MeltaVanSDK-<tag>".
 */
internal object SdkLogger {
        @JvmStatic fun logPlain(tag: String = "", message: String) {
        if (listeners.isNotEmpty()) {
            listeners.forEach { it.logDebug(if (tag.isEmpty()) TAG else "$TAG-$tag", message) }
        }
    }

            fun logTagged(tag: String, message: String) {
        if (listeners.isNotEmpty()) {
            listeners.forEach { it.logInfo(if (tag.isEmpty()) TAG else "$TAG-$tag", message) }
        }
    }
        fun logWithError(tag: String = "", level: Int, message: String, throwable: Throwable? = null) {
        if (listeners.isNotEmpty()) {
            listeners.forEach { it.logError(if (tag.isEmpty()) TAG else "$TAG-$tag", level, message, throwable) }
        }
    }
    /**
     * A copy-on-write list lets listeners be added or removed while another thread is logging,
     * since each forEach walks a snapshot.
     */
    val listeners = CopyOnWriteArrayList<Logger2>()
        fun log(tag: String = "", eventId: Int = 0, message: String, error: Throwable? = null) {
        if (listeners.isNotEmpty()) {
            listeners.forEach { it.logFatal(if (tag.isEmpty()) TAG else "$TAG-$tag", eventId, message, error) }
        }
    }

    private const val TAG = "MeltaVanSDK"

            /**
             * Sends at info level with no tag suffix.
             */
            fun logUntagged(message: String) = logTagged("", message)

    /**
     * A null tag is treated like an empty one, and code is forwarded as the level argument.
     */
    fun logError(tag: String? = null, message: String, code: Int = 0, throwable: Throwable? = null) =
        logWithError(tag ?: "", code, message, throwable)

    fun logWarning(tag: String = "", message: String, eventId: Int = 0, error: Throwable? = null) =
        log(tag, eventId, message, error)

    fun logFatal(tag: String, code: Int, message: String, throwable: Throwable? = null) =
        log(tag, code, message, throwable)

    fun warn(tag: String = "", message: String, code: Int = 0, throwable: Throwable? = null) =
        log(tag, code, message, throwable)

    fun error(tag: String? = null, message: String, code: Int = 0, throwable: Throwable? = null) =
        logWithError(tag ?: "", code, message, throwable)

    fun debug(tag: String = "", message: String) = logPlain(tag, message)

    fun d(message: String) = logPlain("", message)

    fun d(tag: String, message: String) = logPlain(tag, message)

    fun i(tag: String, message: String) = logTagged(tag, message)

    fun e(tag: String, message: String, throwable: Throwable? = null) = logWithError(tag, 0, message, throwable)

    /**
     * Unlike the other e overload, this one forwards a code and no throwable.
     */
    fun e(tag: String, message: String, code: Int) = logWithError(tag, code, message)

    @JvmStatic fun info(tag: String, message: String) = logTagged(tag, message)

    fun info(message: String) = logTagged("", message)
}
