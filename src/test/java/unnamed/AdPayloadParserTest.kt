/*
 * Feeds one hand-built native auction payload to the parser and checks how each field is trimmed,
 * filtered or chosen on the way into the native ad. The payload helper pads strings with spaces
 * and adds a blank image URL, a blank-keyed ratio, a duplicate click tracker and a blank inner
 * agentType, so each assertion checks one normalisation rule. A second test covers the two failure
 * forms: a thrown AdLoadException when no impression tracker is usable, and a returned Failure for
 * a creative type other than native.
 */
package unnamed

import io.meltavan.sdk.mediation.AdPayloadResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The native payload the auction returns, parsed into the ad the native load hands on. */
@RunWith(RobolectricTestRunner::class)
class AdPayloadParserTest {
    private val context get() = RuntimeEnvironment.getApplication()

    private fun payload(impression: String) = """{"id":"unit-7","agentType":"shop","creative":{"type":"native","native":{
        "adTemplateId":"card","direction":" RTL ","agentType":" ",
        "assets":{"title":" Tea ","description":"Green tea","cta":"Buy","advertiserName":"Leaf","logoUrl":"http://h/l.png",
          "images":{"1:1":[" http://h/a.png ",""]," ":["http://h/x.png"]}},
        "clickDestination":{"kind":"url","url":" http://h/click "},
        "trackers":{"impression":[$impression],"clickTracking":["http://h/ct"," http://h/ct"]}}}}"""

    @Test
    fun nativePayloadGivesTheAdFields() {
        val result = AdPayloadParser.parse(context, payload("\"http://h/imp\""))
        // The cast throws ClassCastException if parse returns anything but Success, so an
        // unexpected failure shows as an error rather than a failed assertion.
        val ad = (result as AdPayloadResult.Success<NativeAdExtended>).ad
        assertEquals("unit-7", ad.data.adId)
        assertEquals("Tea", ad.data.title)
        assertEquals("Buy", ad.data.callToAction)
        // The expected map keeps only the trimmed "1:1" URL, so the blank entry in that list and
        // the blank-keyed ratio are both expected to be dropped.
        assertEquals(mapOf("1:1" to listOf("http://h/a.png")), ad.data.imagesByAspectRatio)
        assertEquals("http://h/click", ad.data.clickUrl)
        assertEquals("http://h/imp", ad.data.impressionUrl)
        assertEquals(listOf("http://h/ct"), ad.clickTracking)
        // The inner agentType is blank, so the expected value comes from the top-level "shop".
        assertEquals("shop", ad.agentType)
        // " RTL " is expected trimmed and lowercased.
        assertEquals("rtl", ad.playerNative.direction)
    }

    @Test
    fun payloadWithoutImpressionTrackerFailsWith2014() {
        try {
            // A blank impression URL counts as no tracker, and parse is expected to throw rather
            // than return a Failure.
            AdPayloadParser.parse(context, payload("\" \""))
            fail("expected AdLoadException")
        } catch (e: AdLoadException) {
            assertEquals(2014, e.error.code)
        }
        // An html creative instead comes back as a Failure value, not an exception.
        assertTrue(AdPayloadParser.parse(context, "{\"creative\":{\"type\":\"html\"}}") is AdPayloadResult.Failure)
    }
}
