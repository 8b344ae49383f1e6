package unnamed

import android.view.View
import com.iab.omid.library.velocity.adsession.AdSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A native video OMID session reports the player volume: 0 while muted, 1 when unmuted. */
@RunWith(RobolectricTestRunner::class)
class OmidVideoSessionTest {
    @Test
    fun mutedStartAndUnmuteReportPlayerVolume() {
        val context = RuntimeEnvironment.getApplication()
        val omid = OmidVideoSession(context, "0.12.0")
        val verification = AdVerification("vendor.example", "https://127.0.0.1/verify.js", "p=1")
        assertTrue(omid.createSession(View(context), listOf(verification), 5))
        omid.start(30.0, isMuted = true)
        omid.setVolume(isMuted = false)
        omid.reportFirstQuartile()

        val field = OmidVideoSession::class.java.getDeclaredField("adSession").apply { isAccessible = true }
        val events = (field.get(omid) as AdSession).publishedEvents
        assertEquals(
            listOf("impression", "start duration=30.0 volume=0.0", "volumeChange volume=1.0", "firstQuartile"),
            events.drop(2)
        )
    }
}
