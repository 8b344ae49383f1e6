/*
 * Immutable holder for an appearance name, its configuration map, an optional enabled flag, margin
 * and card backgrounds keyed by appearance.
 */
package unnamed

internal class AppearanceConfig(
    val appearance: String,
    val configuration: Map<String, Any?>,
    warnings: List<String>,
    val enabled: Boolean? = null,
    val margin: Int = 16,
    val cardBackgroundByAppearance: Map<String, Int> = emptyMap(),
)
