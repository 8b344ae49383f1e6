/*
 * Holds optional visual overrides for an ad view (colours, typography, dark mode, corner radius),
 * each null when left unset.
 */
package io.meltavan.sdk.ads.theme.ad.config

import io.meltavan.sdk.ads.theme.ad.AdColorScheme
import io.meltavan.sdk.ads.theme.ad.AdTypography

data class AdViewConfiguration(
    val colorScheme: AdColorScheme? = null,
    val adTypography: AdTypography? = null,
    val darkTheme: Boolean? = null,
    val cornerRadiusDp: Int? = null
) {
    companion object {
        const val MAX_CORNER_RADIUS_DP = 24
    }
}
