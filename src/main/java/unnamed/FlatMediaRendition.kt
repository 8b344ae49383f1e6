/*
 * One JSON-mapped media rendition: a url plus optional dimensions, bitrate in kbps, frame rate and
 * codec.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Only url has a non-null default, the empty string.
 */
data class FlatMediaRendition(
    @SerializedName("url") val url: String = "",
    @SerializedName("width") val width: Int? = null,
    @SerializedName("height") val height: Int? = null,
    @SerializedName("bitrateKbps") val bitrateKbps: Int? = null,
    @SerializedName("fps") val fps: Int? = null,
    @SerializedName("codec") val codec: String? = null
)
