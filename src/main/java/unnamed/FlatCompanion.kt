/*
 * Gson-mapped companion creative: type defaulting to html, optional markup, width and height
 * defaulting to zero, an optional click destination, and click and impression tracker URL lists.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class FlatCompanion(
    @SerializedName("type") val type: String = "html",
    @SerializedName("markup") val markup: String? = null,
    @SerializedName("width") val width: Int = 0,
    @SerializedName("height") val height: Int = 0,
    @SerializedName("clickDestination") val clickDestination: ClickDestination? = null,
    @SerializedName("clickTrackers") val clickTrackers: List<String> = emptyList(),
    @SerializedName("impressionTrackers") val impressionTrackers: List<String> = emptyList(),
)
