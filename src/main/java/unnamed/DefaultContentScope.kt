package unnamed

/**
 * DefaultContentScope — default implementation of [ContentScope]
 */
internal object DefaultContentScope : ContentScope
