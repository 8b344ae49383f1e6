/*
 * Groups optional text styles for an ad's title, description and call-to-action.
 */
package io.meltavan.sdk.ads.theme.ad

data class AdTypography(
    val title: AdTextStyle?       = null,
    val description: AdTextStyle? = null,
    val cta: AdTextStyle?         = null,
)
