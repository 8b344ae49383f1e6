/*
 * Holds an HTML creative read from JSON, each property bound to the key named in its
 * @SerializedName annotation.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default: markup is empty and the rest are null.
 */
data class FlatHtmlCreative(
    @SerializedName("markup") val markup: String = "",
    @SerializedName("displayDurationSeconds") val displayDurationSeconds: Int? = null,
    @SerializedName("clickDestination") val clickDestination: ClickDestination? = null,
    @SerializedName("trackers") val trackers: FlatTrackers? = null,
    @SerializedName("orientation") val orientation: String? = null,
    @SerializedName("width") val width: Int? = null,
    @SerializedName("height") val height: Int? = null
)
