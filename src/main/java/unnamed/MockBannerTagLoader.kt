/*
 * Turns a known banner mock tag into a successful result whose single vlcBidder ad carries the
 * tag's parsed JSON, and turns any other tag into error 2007.
 */
package unnamed

import com.google.gson.JsonParser
import io.meltavan.sdk.models.MeltaVanError

/** Resolves a banner mock tag to its JSON response bundle. */
internal suspend fun mockBannerTagLoader(sponsoredTag: String): AdResult {
    if (sponsoredTag !in MockTags.bannerTags) {
        SdkLogger.e("DefaultBannerAdLoaderFactory", "Non-banner mock tag '$sponsoredTag' used for a banner load; failing", 112)
        return AdResult.Error(MeltaVanError(2007, "Mock tag '$sponsoredTag' is not a banner mock tag."))
    }
    // JSON that is malformed or not an object throws instead of returning an error result.
    val bundle = JsonParser.parseString(MockTags.loadJson(sponsoredTag)).asJsonObject
    val response = AdResponse(ads = listOf(NetworkAdResponse("vlcBidder", adPayload = bundle)))
    return AdResult.Success(response)
}
