package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Optional chrome hints: close label, countdown and mute flags, and close animation.
 */
data class FlatChromeHints(
    @SerializedName("close") val close: String? = null,
    @SerializedName("countdown") val countdown: Boolean? = null,
    @SerializedName("mute") val mute: Boolean? = null,
    @SerializedName("closeAnimation") val closeAnimation: String? = null,
)
