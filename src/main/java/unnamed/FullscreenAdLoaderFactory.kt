package unnamed

import io.meltavan.sdk.models.VelocityInterstitialAdRequest
import io.meltavan.sdk.models.VelocityRewardedAdRequest

/** Picks the loader of a fullscreen request: the bundled mock response for a tag URL, else the auction. */
internal object FullscreenAdLoaderFactory {
    fun fromRequest(request: VelocityInterstitialAdRequest): FullscreenAdLoader = create(request.vastTagUrl)

    fun fromRequest(request: VelocityRewardedAdRequest): FullscreenAdLoader = create(request.vastTagUrl)

    private fun create(vastTagUrl: String?): FullscreenAdLoader =
        vastTagUrl?.let { url -> FullscreenAdLoader({ MockVastTagLoader(url).load() }) }
            ?: FullscreenAdLoader({ BidderServiceLookup(it) })
}
