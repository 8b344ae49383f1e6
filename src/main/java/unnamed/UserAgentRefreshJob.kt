/*
 * Refreshes the user agent only when needed. If the cached value is non-empty and
 * UserAgentFreshness accepts its fetch time for the configured hours, the job clears the
 * refreshing flag and stops. Otherwise it resolves a new value with the application context.
 */
package unnamed

import android.content.Context

internal class UserAgentRefreshJob(private val context: Context) {
    suspend fun run() {
        val safeContext = context.applicationContext
        if (context !== safeContext) {
            SdkLogger.logTagged("UserAgentProvider", "resolveUserAgent: substituting applicationContext to avoid Activity leak")
        }
        val refreshHours = RemoteConfig.getLong(168L, "userAgentRefreshHours")
        val cached = PrefsStore.getString("velocity_user_agent")
        // A missing prefs store or key gives a fetch time of 0.
        val fetchedAt = PrefsStore.prefs?.getLong("velocity_user_agent_fetched_at_ms", 0L) ?: 0L
        if (UserAgentFreshness.isFresh(refreshHours, fetchedAt) && !cached.isNullOrEmpty()) {
            UserAgentProvider.refreshing.set(false)
            return
        }
        UserAgentProvider.resolveUserAgent(safeContext!!, cached)
    }
}
