package unnamed

import java.util.concurrent.atomic.AtomicLong

/**
 * Lets one fullscreen (ad or sponsored agent) present at a time; also named FullscreenSession. A presenter takes a
 * fresh token from [tokenCounter] and claims [presentingToken] with compareAndSet(0, token); 0 means none presents.
 */
object FullscreenGuard {
    val tokenCounter = AtomicLong(0L)
    val presentingToken = AtomicLong(0L)
}
