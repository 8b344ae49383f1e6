/*
 * Builds SponsoredAgentActivity from an intent that carries an agent URL, and checks that its
 * WebView loads exactly that URL. It also checks that a back press sent through the
 * OnBackPressedDispatcher finishes the activity.
 */
package io.meltavan.sdk.sponsoredagent

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The sponsored-agent screen as the native click starts it: loads the agent URL; back closes it. */
@RunWith(RobolectricTestRunner::class)
class SponsoredAgentActivityTest {
    @Test
    fun loadsAgentUrlAndBackFinishes() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SponsoredAgentActivity::class.java)
            .putExtra("io.meltavan.sdk.extra.SPONSORED_AGENT_URL", "https://agent.example/chat?s=1")
        val activity = Robolectric.buildActivity(SponsoredAgentActivity::class.java, intent).setup().get()
        // lastLoadedUrl shows that loadUrl got the extra unchanged, query string included.
        assertEquals("https://agent.example/chat?s=1", shadowOf(activity.webView).lastLoadedUrl)
        assertFalse(activity.isFinishing)
        // The back press goes through the dispatcher, so it reaches whatever callback the activity
        // registered there.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
