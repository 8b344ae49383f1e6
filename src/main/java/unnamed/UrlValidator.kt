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
    val pendingRequest: AtomicReference<kotlinx.coroutines.Job?> = AtomicReference(null)
    val activeRequest = AtomicReference<AdManagerStatus?>(null)
    val requestCounter = AtomicLong(0L)
    val eventCounter = AtomicLong(0L)
    val cache: ConcurrentHashMap<String, String?> = ConcurrentHashMap()
    val registry: ConcurrentHashMap<String, String?> = ConcurrentHashMap()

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
