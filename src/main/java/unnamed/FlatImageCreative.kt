/*
 * Gson model of an image creative: its URL, optional display time, click destination, trackers,
 * privacy link and orientation.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class FlatImageCreative(
    @SerializedName("url") val url: String = "",
    @SerializedName("displayDurationSeconds") val displayDurationSeconds: Int? = null,
    @SerializedName("clickDestination") val clickDestination: ClickDestination? = null,
    @SerializedName("trackers") val trackers: FlatTrackers? = null,
    @SerializedName("privacyUrl") val privacyUrl: String? = null,
    @SerializedName("orientation") val orientation: String? = null
)
