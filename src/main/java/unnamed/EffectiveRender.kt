package unnamed

import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewHeight

/** What the player page reports it actually rendered for a bound native ad. */
data class EffectiveRender(
    val bindId: String,
    val serverTemplateId: String,
    val effectiveTemplateId: String,
    val height: VelocityNativeAdViewHeight,
    val effectiveHeightDp: Int,
    val fallback: Boolean,
    val fallbackReasons: List<String>,
    val unsupportedTemplate: Boolean,
    val media: String,
    val mode: String? = null,
)
