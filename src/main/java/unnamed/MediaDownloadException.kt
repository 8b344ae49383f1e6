package unnamed

/**
 * Failure of a media download, tagged with a [MediaErrorCode] per concrete subclass.
 */
sealed class MediaDownloadException(
    message: String,
    val errorCode: MediaErrorCode,
    /** Byte count carried by [SizeCapException]; null for the other subclasses. */
    val limitBytes: Long? = null,
    /** Download state carried by [SizeCapException]; null for the other subclasses. */
    val sizeInfo: DownloadState? = null,
) : Exception(message) {

    /** Network-layer failure. */
    class NetworkException(message: String) : MediaDownloadException(
        message = message,
        errorCode = MediaErrorCode.NETWORK,
    )

    /** Non-2xx HTTP response from the content server. */
    class HttpStatusException(val httpStatus: Int) : MediaDownloadException(
        message = "Media download failed with HTTP $httpStatus",
        errorCode = MediaErrorCode.HTTP_STATUS,
    )

    /** TLS certificate or SSL handshake failure. */
    class TlsTrustException(message: String) : MediaDownloadException(
        message = message,
        errorCode = MediaErrorCode.TLS_TRUST,
    )

    /** Download timed out. */
    class TimeoutException : MediaDownloadException(
        message = "Media download timed out",
        errorCode = MediaErrorCode.TIMEOUT,
    )

    /**
     * Media file exceeded the size cap. [capBytes] only feeds the message; when it is null
     * the message refers to the configured cap.
     */
    class SizeCapException(
        limitBytes: Long? = null,
        sizeInfo: DownloadState? = null,
        capBytes: Long? = null,
    ) : MediaDownloadException(
        message = "Media file exceeds ${capBytes?.let { "$it-byte" } ?: "configured"} cap",
        errorCode = MediaErrorCode.SIZE_CAP,
        limitBytes = limitBytes,
        sizeInfo = sizeInfo,
    )

    /** Local filesystem failure. */
    class FileSystemException(message: String) : MediaDownloadException(
        message = message,
        errorCode = MediaErrorCode.FILESYSTEM,
    )

    /** URL that the downloader does not support. */
    class UnsupportedUrlException(message: String) : MediaDownloadException(
        message = message,
        errorCode = MediaErrorCode.UNSUPPORTED_URL,
    )

    /** Download was cancelled. */
    class CancelledException : MediaDownloadException(
        message = "Media download cancelled",
        errorCode = MediaErrorCode.CANCELLED,
    )

    /**
     * The extension lives in the companion, so code outside this class needs it in scope (for
     * example, by importing it from the companion) to call it. The receiver is never part of the
     * sequence. A null cause gives an empty sequence, and the sequence stops at the first null
     * cause. With a cycle, the cap still ends it after 8 entries, so entries may repeat.
     */
    companion object {
        /**
         * Lazy sequence of the causal chain of this [Exception], starting at its direct cause
         * and capped at 8 entries to guard against cyclic or very long chains.
         */
        fun Exception.causeSequence(): Sequence<Throwable> =
            generateSequence(cause, Throwable::cause).take(8)
    }
}
