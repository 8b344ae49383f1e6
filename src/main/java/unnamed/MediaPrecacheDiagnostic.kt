package unnamed

/**
 * Detail about the outcome of a media precache attempt: the received
 * size and where it came from, the size limit, and an optional HTTP status.
 */
data class MediaPrecacheDiagnostic(
    val outcome: MediaErrorCode,
    val sizeBytes: Long?,
    val sizeSource: BidInfo?,
    val limitBytes: Long,
    val httpStatus: Int? = null,
)
