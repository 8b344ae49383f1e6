package unnamed

import com.google.gson.JsonParser
import io.meltavan.sdk.models.MeltaVanError

/**
 * Loads the bundled mock ad response for a `mock://` VAST tag URL as a
 * single `vlcBidder` response. Any other URL fails the load.
 */
internal class MockVastTagLoader(val vastTagUrl: String) {

    suspend fun load(): AdResult {
        if (!vastTagUrl.startsWith("mock://")) {
            SdkLogger.warn(
                tag = "DefaultFullscreenAdLoaderFactory",
                message = "Non-mock vastTagUrl override is not supported; failing load",
                code = 79
            )
            return AdResult.Error(
                MeltaVanError(
                    2007,
                    "Non-mock vastTagUrl is not supported in production builds."
                )
            )
        }
        // The mock JSON must be an object. Invalid JSON or a non-object payload throws from here
        // instead of returning an Error result.
        val adPayload = JsonParser.parseString(MockVastTagSource.readJson(vastTagUrl)).asJsonObject
        val networkAdResponse = NetworkAdResponse(
            network = "vlcBidder",
            adPayload = adPayload
        )
        return AdResult.Success(AdResponse(ads = listOf(networkAdResponse)))
    }
}
