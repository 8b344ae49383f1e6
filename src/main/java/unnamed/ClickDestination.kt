package unnamed

import com.google.gson.annotations.SerializedName

/** Wire form of where a click leads: a kind, a url and, for store links, the Play Store package. */
data class ClickDestination(
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("url") val url: String = "",
    @SerializedName("playStore") val playStore: PlayStore? = null,
    @SerializedName("appStore") val appStore: AppStore? = null,
) {
    data class AppStore(@SerializedName("trackId") val trackId: String? = null)

    data class PlayStore(@SerializedName("packageId") val packageId: String? = null)
}
