/*
 * Media rendition with an optional local file path.
 */
package unnamed

data class MediaRendition(
    val url: String,
    val width: Int?,
    val height: Int?,
    val bitrateKbps: Int?,
    val fps: Int?,
    val codec: String?,
    val localPath: String? = null
) {
    /**
     * Returns a copy that differs only in localPath and leaves this instance unchanged.
     */
    fun withLocalPath(localPath: String?): MediaRendition = copy(localPath = localPath)
}
