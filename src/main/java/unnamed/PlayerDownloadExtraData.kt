package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Typed extra data for a player download: version, outcome and size in bytes.
 */
data class PlayerDownloadExtraData(
    @SerializedName("version") val version: String,
    @SerializedName("outcome") val outcome: String,
    @SerializedName("size_bytes") val sizeBytes: Long?,
)
