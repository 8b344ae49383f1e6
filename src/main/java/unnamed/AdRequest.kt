/*
 * Holds an ad request as a Gson-annotated data class, so each JSON key comes from its
 * @SerializedName rather than the Kotlin property name.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Only appKey, sessionId, adUnitId, adFormat and metadata must be passed. The other fields default
 * to null, which Gson leaves out of the JSON by default, and adUnitDepth defaults to 1. userId is
 * serialized as publisherUserId and conversationHistory as messages.
 */
data class AdRequest(
    @SerializedName("appKey") val appKey: String,
    @SerializedName("publisherUserId") val userId: String? = null,
    @SerializedName("sessionId") val sessionId: String,
    @SerializedName("prompt") val prompt: String? = null,
    @SerializedName("aiResponse") val aiResponse: String? = null,
    @SerializedName("messages") val conversationHistory: List<Map<String, Any?>>? = null,
    @SerializedName("additionalContext") val additionalContext: String? = null,
    @SerializedName("adUnitId") val adUnitId: String,
    
    @SerializedName("adUnitDepth") val adUnitDepth: Int = 1,
    @SerializedName("adHeights") val adHeights: List<String>? = null,
    @SerializedName("adFormat") val adFormat: AdFormat,
    @SerializedName("adType") val adType: AdType? = null,
    @SerializedName("biddingTokens") val biddingTokens: Map<String, String>? = null,
    @SerializedName("metadata") val metadata: RequestMetadata,
    @SerializedName("includePreliminaryText") val includePreliminaryText: Boolean? = null,
    @SerializedName("adWidth") val adWidth: Int? = null,
    @SerializedName("adHeight") val adHeight: Int? = null
)
