/*
 * Holds a surface's default close-delay and ready-grace times, in milliseconds.
 */
package unnamed

object SurfaceConfigs {
    data class Surface(
        val emergencyCloseDelayMs: Long = 5_000L,
        val readyGraceMs: Long = 3_000L,
        val alwaysShowCloseButton: Boolean = false,
    )
}
