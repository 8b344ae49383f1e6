/*
 * Carries the placeholder settings the native ad view applies in showPlaceholder: the theme input
 * passed to the appearance lookup, the corner radius in dp and per-appearance card colors.
 */
package io.meltavan.sdk.ads.nativead

/**
 * Equality compares all three fields, including the map contents.
 */
internal data class NativeAdPlaceholderStyle(
    val darkTheme: Boolean?,
    val cornerRadiusDp: Int,
    // Placeholder card color for each appearance name.
    val cardBackgroundByAppearance: Map<String, Int>,
) {
    /**
     * At density 3.0 the default radius becomes 48px.
     */
    companion object {
        // Corner radius the placeholder drawable starts with before a style is shown.
        const val DEFAULT_CORNER_RADIUS_DP: Int = 16
    }
}
