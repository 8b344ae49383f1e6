package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Creative selection: a `type` discriminant plus optional video/image/html/native
 * sub-containers.
 */
data class FlatCreative(
    @SerializedName("type")
    val type: String = "",
    @SerializedName("video") val video: MediaVideo? = null,
    @SerializedName("image") val image: FlatImageCreative? = null,
    @SerializedName("html") val html: FlatHtmlCreative? = null,
    @SerializedName("native") val native: FlatNativeCreative? = null,
)
