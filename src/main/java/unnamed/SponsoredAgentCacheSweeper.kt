package unnamed

import android.content.SharedPreferences
import java.util.concurrent.TimeUnit

object SponsoredAgentCacheSweeper {
    private const val TAG = "SponsoredAgentCacheSweeper"
    private const val PREF_SWEPT_AT_MS = "sponsored_agent_cache_swept_at_ms"

    private val clock: () -> Long = System::currentTimeMillis

    // Starts the given sweep work; returns whether it could be started.
    private val sweepStarter: (() -> Unit) -> Boolean = { sweep ->
        runCatching { Thread(sweep).start() }.isSuccess
    }

    /**
     * Returns true only when a sweep thread was actually started; every other path returns false
     * and leaves the warmer's state untouched.
     */
    fun shouldSweep(autoSweepDays: Long): Boolean {
        // Zero or negative days disables sweeping.
        if (autoSweepDays <= 0L) return false
        val now = clock()
        val prefs: SharedPreferences? = PrefsStore.prefs
        // Missing prefs count as never swept, so that call only records the start time.
        val last = prefs?.getLong(PREF_SWEPT_AT_MS, -1L) ?: -1L
        if (last == -1L || now < last) {
            // First ever run, or the clock moved backwards.
            // Just record the current time as the start date.
            PrefsStore.putLong(PREF_SWEPT_AT_MS, now)
            return false
        }
        // With autoSweepDays = 7, a sweep is due once 604,800,000 ms have passed since the
        // recorded time.
        if (now - last < TimeUnit.DAYS.toMillis(autoSweepDays)) return false
        // Don't sweep while a fullscreen is presenting; retry on a later initialise instead.
        if (FullscreenGuard.presentingToken.get() != 0L) {
            SdkLogger.d(TAG, "Sponsored-agent cache sweep due but a fullscreen is presenting; retrying next init")
            return false
        }
        if (!sweepStarter { SponsoredAgentCacheWarmer.clearCache() }) {
            // Couldn't start the sweep. Retry on a later initialize.
            SdkLogger.d(TAG, "Sponsored-agent cache sweep due but could not start; retrying next init")
            return false
        }
        // Warm-up state is reset only after the sweep thread started, so a failed start keeps it
        // intact.
        SponsoredAgentCacheWarmer.current?.let { SponsoredAgentCacheWarmer.finish(it, "cancelled") }
        SponsoredAgentCacheWarmer.warmedKeys.clear()
        SponsoredAgentCacheWarmer.warmedAtMs.clear()
        SdkLogger.d(TAG, "Sweeping the sponsored-agent cache (older than $autoSweepDays days)")
        return true
    }
}
