package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Typed extraData payload for media cache events, serialized by Gson.
 *
 * - [outcome]: result of the cache attempt.
 * - [sizeBytes]: the byte count behind the outcome, if known.
 * - [sizeSource]: how [sizeBytes] was determined, if known.
 * - [limitBytes]: the configured size cap.
 * - [httpStatus]: the HTTP response status, if any.
 */
data class MediaCacheExtraData(
    @SerializedName("outcome")
    val outcome: String,
    @SerializedName("size_bytes")
    val sizeBytes: Long?,
    @SerializedName("size_source")
    val sizeSource: String?,
    @SerializedName("limit_bytes")
    val limitBytes: Long,
    @SerializedName("http_status")
    val httpStatus: Int?,
)
