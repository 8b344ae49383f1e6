/*
 * Pairs an ImageVector with configuration flags, next to an untyped map whose values readers must
 * cast.
 */
package unnamed

internal class ImageVectorCache {
    internal data class ImageVectorEntry(
        val imageVector: androidx.compose.ui.graphics.vector.ImageVector, val configFlags: Int
    )

    val entries = HashMap<Any, Any>()
}
