package unnamed

/** Where a media size came from: the Content-Length header, a lower bound while streaming, or the finished download. */
enum class DownloadState(val value: String) {
    CONTENT_LENGTH("content_length"),
    LOWER_BOUND("lower_bound"),
    DOWNLOADED("downloaded"),
}
