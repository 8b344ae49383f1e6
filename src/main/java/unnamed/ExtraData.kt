package unnamed

import com.google.gson.annotations.SerializedName
import io.meltavan.sdk.fullscreen.DismissOrigin
import io.meltavan.sdk.fullscreen.FitVerdict
import io.meltavan.sdk.fullscreen.PlayerBoot
import io.meltavan.sdk.fullscreen.RenderDiagnostic

/**
 * Optional telemetry attached to an ad event. Every field is nullable.
 */
data class ExtraData(
    @SerializedName("fit") val fit: FitVerdict? = null,
    @SerializedName("dismiss") val dismiss: DismissOrigin? = null,
    @SerializedName("player_boot") val playerBoot: PlayerBoot? = null,
    /** Age of the bid in milliseconds. */
    @SerializedName("bid_age_ms") val bidAgeMs: Long? = null,
    @SerializedName("dismiss_close_time_ms") val dismissCloseTimeMillis: Long? = null,
    @SerializedName("media_cache") val mediaCache: MediaCacheExtraData? = null,
    @SerializedName("render") val render: RenderDiagnostic? = null,
    @SerializedName("player_download") val playerDownload: PlayerDownloadExtraData? = null,
    /** Native-creative render outcome. */
    @SerializedName("native_render") val nativeRender: AdTrackingInfo? = null,
    /** Sponsored Agent outcome. */
    @SerializedName("sponsored_agent") val sponsoredAgent: SponsoredAgentExtraData? = null,
) {
    /** Copy with a [nativeRender] diagnostic attached. */
    fun withNativeRender(nativeRender: AdTrackingInfo): ExtraData = copy(nativeRender = nativeRender)

    /** True when every field is null. */
    val isEmpty: Boolean
        get() = fit == null && dismiss == null && playerBoot == null && bidAgeMs == null && dismissCloseTimeMillis == null &&
            mediaCache == null && render == null && playerDownload == null && nativeRender == null && sponsoredAgent == null
}
