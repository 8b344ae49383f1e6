/*
 * Checks that the user-agent refresh job keeps a cached value written one hour ago and replaces a
 * value written eight days ago. Both cases go through the shared preferences the job reads via
 * PrefsStore. The fresh case also checks that the job clears the refreshing flag even when it
 * makes no change. The stale case expects WebView's default user agent and a new fetch time no
 * earlier than the start of the test.
 */
package unnamed

import android.content.Context
import android.webkit.WebSettings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The cached WebView user agent is kept while fresh (one week by default) and refreshed once stale. */
@RunWith(RobolectricTestRunner::class)
class UserAgentRefreshJobTest {
    @Test
    fun refreshesOnlyWhenStale() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val prefs = context.getSharedPreferences("velocity_ads_sdk", Context.MODE_PRIVATE)
        // Points the job at the same preferences the test writes, so both sides read the same
        // values.
        PrefsStore.prefs = prefs
        val now = System.currentTimeMillis()
        // Written 3,600,000 ms ago, which is well inside a week, so the value counts as fresh.
        prefs.edit().putString("velocity_user_agent", "old UA").putLong("velocity_user_agent_fetched_at_ms", now - 3_600_000L).commit()

        // The flag is set beforehand to show that run() clears it even when nothing is refreshed.
        UserAgentProvider.refreshing.set(true)
        UserAgentRefreshJob(context).run()
        assertEquals("old UA", prefs.getString("velocity_user_agent", null))
        assertFalse(UserAgentProvider.refreshing.get())

        // 8 × 24 × 3,600,000 = 691,200,000 ms, which is past the one-week limit.
        prefs.edit().putLong("velocity_user_agent_fetched_at_ms", now - 8 * 24 * 3_600_000L).commit()
        UserAgentRefreshJob(context).run()
        assertEquals(WebSettings.getDefaultUserAgent(context), prefs.getString("velocity_user_agent", null))
        // Kotlin's assert checks only when JVM assertions are enabled, unlike the JUnit asserts
        // above.
        assert(prefs.getLong("velocity_user_agent_fetched_at_ms", 0L) >= now)
    }
}
