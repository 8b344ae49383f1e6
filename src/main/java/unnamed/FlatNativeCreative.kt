package unnamed

import com.google.gson.annotations.SerializedName

/**
 * A native creative whose fields live directly on the creative object.
 */
data class FlatNativeCreative(
    @SerializedName("adTemplateId") val adTemplateId: String? = null,
    @SerializedName("direction") val direction: String? = null,
    @SerializedName("assets") val assets: FlatNativeAssets? = null,
    @SerializedName("clickDestination") val clickDestination: ClickDestination? = null,
    @SerializedName("agentType") val agentType: String? = null,
    @SerializedName("trackers") val trackers: FlatTrackers? = null,
    @SerializedName("adVerifications") val adVerifications: List<FlatAdVerification>? = null,
)
