package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Messages are dropped when no listener is registered. Tags become "MeltaVanSDK" or
 * "MeltaVanSDK-<tag>".
 */
internal object SdkLogger {
        fun logPlain(tag: String = "", message: String) {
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
     * Copy-on-write lets listeners be added or removed while a log call is iterating.
     */
    val listeners = CopyOnWriteArrayList<Logger2>()
        /**
         * Always routes to logFatal, whatever level is passed.
         */
        fun log(tag: String = "", level: Int, message: String, throwable: Throwable? = null) {
        if (listeners.isNotEmpty()) {
            listeners.forEach { it.logFatal(if (tag.isEmpty()) TAG else "$TAG-$tag", level, message, throwable) }
        }
    }

    private const val TAG = "MeltaVanSDK"

            fun logUntagged(message: String) = logTagged("", message)
}
