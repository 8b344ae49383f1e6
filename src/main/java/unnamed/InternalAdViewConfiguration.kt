package unnamed

import io.meltavan.sdk.ads.theme.ad.AdColorScheme
import io.meltavan.sdk.ads.theme.ad.AdTypography
import java.util.concurrent.atomic.AtomicBoolean

/** A native view request's look, with defaults filled in. */
class InternalAdViewConfiguration(
    val colorScheme: AdColorScheme,
    adTypography: AdTypography,
    darkTheme: Boolean?,
    val cornerRadiusDp: Int?,
) {
    val typography: AdTypography = adTypography
    val darkMode: Boolean? = darkTheme

    /** Set once the configuration's warnings have been logged. */
    val warningsLogged = AtomicBoolean(false)
}
