/*
 * Pairs an optional font family with an optional size in sp.
 */
package io.meltavan.sdk.ads.theme.ad

data class AdTextStyle(
    val fontFamily: AdFontFamily? = null,
    val textSizeSp: Float?        = null,
)
