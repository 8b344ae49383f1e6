package app.camera

/**
 * One analysis frame of the camera plugin: its format, bytes, size, rotation and metadata.
 */
data class AnalysisImage(
    val imageFormat: ImageFormat,
    val bytes: ByteArray,
    val width: Long,
    val height: Long,
    val rotation: Any?,
    val metadata: Any?,
)
