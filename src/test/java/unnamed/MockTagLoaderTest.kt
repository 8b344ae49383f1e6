package unnamed

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** Mock ad tags: a banner mock tag gives its bundled vlcBidder payload; other tags fail with 2007. */
class MockTagLoaderTest {
    @Test
    fun bannerMockTagLoadsBundledPayloadAndOtherTagsFail() = runBlocking {
        val ok = mockBannerTagLoader("mock://banner/html") as AdResult.Success
        val ad = (ok.response as AdResponse).ads!!.single()
        assertEquals("vlcBidder", ad.network)
        assertEquals("html", ad.adPayload.getAsJsonObject("creative").get("type").asString)

        assertEquals(2007, (mockBannerTagLoader("mock://vast/video") as AdResult.Error).error.code)
        assertEquals(2007, (MockVastTagLoader("https://ads.example/vast.xml").load() as AdResult.Error).error.code)
    }
}
