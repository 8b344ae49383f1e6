/*
 * Lists the colors for an ad card's background, pressed state, border, title, description and
 * call-to-action button; every field defaults to Color.Unspecified, the Compose value for no color
 * set.
 */
package io.meltavan.sdk.ads.theme.ad

import androidx.compose.ui.graphics.Color

data class AdColors(
    val cardBackground: Color       = Color.Unspecified,
    val cardBackgroundPressed: Color = Color.Unspecified,
    val cardBorder: Color           = Color.Unspecified,
    val titleText: Color            = Color.Unspecified,
    val descriptionText: Color      = Color.Unspecified,
    val ctaBackground: Color        = Color.Unspecified,
    val ctaBorder: Color            = Color.Unspecified,
    val ctaText: Color              = Color.Unspecified,
)
