/*
 * Holds the ad server's reply as parsed by Gson. Every field is nullable, so the reply still
 * parses when keys are missing.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Ad response from the server
 */
data class AdResponse(
    @SerializedName("requestId")
    val requestId: String? = null,
    @SerializedName("ads")
    val ads: List<NetworkAdResponse>? = null,
    @SerializedName("auctionMetadata")
    val auctionMetadata: AuctionMetadata? = null,
    @SerializedName("adsConfig")
    val adsConfig: Map<String, Any>? = null,
    @SerializedName("genericParams")
    val genericParams: Map<String, String>? = null
) {
    /**
     * False both when the ads key is absent (null) and when it holds an empty list.
     */
    val hasAds: Boolean
        get() = ads != null && ads.isNotEmpty()
}
