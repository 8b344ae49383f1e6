package unnamed

import com.google.gson.annotations.SerializedName

/** Body of the SDK init request. */
internal data class InitRequest(
    @SerializedName("appKey") val appKey: String,
    @SerializedName("publisherUserId") val userId: String? = null,
    @SerializedName("sessionId") val sessionId: String,
    @SerializedName("metadata") val metadata: RequestMetadata,
    @SerializedName("expectedBridgeVersion") val expectedBridgeVersion: Int = 2
)
