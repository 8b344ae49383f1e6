/*
 * Gson model of a native video ad, holding media renditions, poster, player capability flags,
 * trackers and verification entries.
 */
package unnamed

import io.meltavan.sdk.models.StrictOptionalBooleanTypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * The three capability flags are parsed through StrictOptionalBooleanTypeAdapter rather than
 * Gson's default boolean handling, and durationSeconds is 0.0 unless the JSON sets it.
 */
data class FlatNativeVideo(
    @SerializedName("media") val media: List<FlatMediaRendition>? = null,
    @SerializedName("posterUrl") val posterUrl: String? = null,
    @JsonAdapter(StrictOptionalBooleanTypeAdapter::class)
    @SerializedName("canPause") val canPause: Boolean? = null,
    @JsonAdapter(StrictOptionalBooleanTypeAdapter::class)
    @SerializedName("canReplay") val canReplay: Boolean? = null,
    @JsonAdapter(StrictOptionalBooleanTypeAdapter::class)
    @SerializedName("canUnmute") val canUnmute: Boolean? = null,
    @SerializedName("durationSeconds") val durationSeconds: Double = 0.0,
    @SerializedName("trackers") val trackers: FlatTrackers? = null,
    @SerializedName("adVerifications") val adVerifications: List<FlatAdVerification>? = null
)
