package unnamed

/** A native ad view configuration resolved into the theme values handed to the player page. */
data class ResolvedTheme(
    val colorMode: String,
    val values: Map<String, Any?>,
    val warnings: List<String>,
    val darkMode: Boolean?,
    val cornerRadius: Int,
    val cardBackgrounds: Map<String, Int>,
)
