/*
 * Maps a JSON object of tracking URL lists into one Kotlin object. The lists are keyed by ad
 * event: impression, click, video start, the quartile milestones, complete, skip, mute and unmute,
 * pause and resume, and error. Each list defaults to empty, so callers can iterate any event
 * without a null check.
 */
package unnamed

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import io.meltavan.sdk.models.StringOrListTypeAdapter

/**
 * Only impression and clickTracking are read through StringOrListTypeAdapter; the other events use
 * Gson's default list reading.
 */
data class FlatTrackers(
    @SerializedName("impression") @JsonAdapter(StringOrListTypeAdapter::class) val impression: List<String> = emptyList(),
    @SerializedName("clickTracking") @JsonAdapter(StringOrListTypeAdapter::class) val clickTracking: List<String> = emptyList(),
    @SerializedName("start") val start: List<String> = emptyList(),
    @SerializedName("firstQuartile") val firstQuartile: List<String> = emptyList(),
    @SerializedName("midpoint") val midpoint: List<String> = emptyList(),
    @SerializedName("thirdQuartile") val thirdQuartile: List<String> = emptyList(),
    @SerializedName("complete") val complete: List<String> = emptyList(),
    @SerializedName("skip") val skip: List<String> = emptyList(),
    @SerializedName("mute") val mute: List<String> = emptyList(),
    @SerializedName("unmute") val unmute: List<String> = emptyList(),
    @SerializedName("pause") val pause: List<String> = emptyList(),
    @SerializedName("resume") val resume: List<String> = emptyList(),
    @SerializedName("error") val error: List<String> = emptyList(),
)
