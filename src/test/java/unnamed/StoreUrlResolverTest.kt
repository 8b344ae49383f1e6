/*
 * Checks how click-through URLs are opened by reading each intent Robolectric records as started.
 * A market URL with no store app installed is expected to open the https Play page. After the
 * store package is installed, an https store URL is expected to become a market URL aimed at that
 * package. A plain web URL is expected to open ACTION_VIEW with no package, and a javascript URL
 * is expected to start nothing and return false.
 */
package unnamed

import android.content.Intent
import android.content.pm.PackageInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Click-through opening: store URLs go to the store app or its https page, web URLs to a browser, other schemes nowhere. */
@RunWith(RobolectricTestRunner::class)
class StoreUrlResolverTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * nextStartedActivity removes and returns the oldest recorded intent, or null when none is
     * left, so each call consumes one.
     */
    private fun next(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun picksStoreAppThenHttpsFallbackAndBrowserForWebUrls() {
        // No store package is installed yet, so the expected intent carries the https details page
        // with the same id.
        assertTrue(StoreUrlResolver.openClickThrough(app, "market://details?id=com.example.game", OpenMode.IN_APP))
        var started = next()!!
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", started.dataString)

        // Registers the store package so the resolver can find it and target it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        assertTrue(StoreUrlResolver.openClickThrough(app, "https://play.google.com/store/apps/details?id=com.example.game", OpenMode.EXTERNAL))
        started = next()!!
        assertEquals("com.android.vending", started.`package`)
        assertEquals("market://details?id=com.example.game", started.dataString)

        assertTrue(StoreUrlResolver.openClickThrough(app, "https://advertiser.example/landing", OpenMode.EXTERNAL))
        started = next()!!
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://advertiser.example/landing", started.dataString)
        // A null package leaves the choice of app to the system.
        assertNull(started.`package`)

        // Returns false and starts nothing, as the following null check confirms.
        assertFalse(StoreUrlResolver.openClickThrough(app, "javascript:alert(1)", OpenMode.EXTERNAL))
        assertNull(next())
    }
}
