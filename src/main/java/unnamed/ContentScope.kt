package unnamed

/**
 * ContentScope — scope for item content composable
 */
sealed interface ContentScope
