package unnamed

import java.io.File

/**
 * Result of a pre-cache operation: the cached file together with its diagnostic.
 */
internal data class MediaPrecacheResult(
    val file: File,
    val diagnostic: MediaPrecacheDiagnostic,
)
