package unnamed

import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * Validates URLs; only http/https URLs with a non-blank host are considered valid.
 */
internal object UrlValidator {
    val mainHandler = Handler(Looper.getMainLooper())
    val pendingTimeout: AtomicReference<Runnable?> = AtomicReference(null)
    val activeRequest = AtomicReference<AdManagerStatus?>(null)
    val activeSessionToken = AtomicLong(0L)
    val presentedSessionToken = AtomicLong(0L)
    val emergencyCloseCallbacks: ConcurrentHashMap<Long, () -> Unit> = ConcurrentHashMap()
    val loadTimingCallbacks: ConcurrentHashMap<Long, (Long) -> Unit> = ConcurrentHashMap()

    /** Ends sponsored-agent session [token]: its timeout, callbacks and slots, and its hold on the fullscreen guard. */
    fun endSession(token: Long) {
        pendingTimeout.getAndSet(null)?.let { mainHandler.removeCallbacks(it) }
        activeSessionToken.compareAndSet(token, 0L)
        presentedSessionToken.compareAndSet(token, 0L)
        emergencyCloseCallbacks.remove(token)
        loadTimingCallbacks.remove(token)
        if (!FullscreenGuard.presentingToken.compareAndSet(-token, 0L)) FullscreenGuard.presentingToken.compareAndSet(token, 0L)
    }

    /**
     * Returns the trimmed URL when its scheme is http/https and the host is
     * present; null otherwise (including on parse failures).
     */
    fun validateUrl(s: String): String? {
        val trimmed = s.trim()
        // Whitespace-only input is rejected before parsing.
        if (trimmed.isEmpty()) return null
        val uri = runCatching { Uri.parse(trimmed) }.getOrNull() ?: return null
        if (uri.scheme?.lowercase() !in setOf("http", "https")) return null
        if (uri.host.isNullOrBlank()) return null
        // The trimmed input is returned with its original case.
        return trimmed
    }
}
