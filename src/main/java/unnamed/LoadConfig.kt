/*
 * Holds the per-load ad settings plus optional response metadata, and updates that metadata
 * immutably by returning copies.
 */
package unnamed

import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewHeight

data class LoadConfig(
      val adType: AdType? = null,

      // ── Identifiers ──
      val adFormat: AdFormat,
      val adUnitId: String? = null,
      val adUnitDepth: Int? = null,
      val adViewHeights: List<VelocityNativeAdViewHeight>? = null,

      val loadResult: LoadResult? = null,
      val nativeRender: AdTrackingInfo? = null,
) {
    // Optional load-time response metadata; fields can be overlaid via mergeLoadResult.
    data class LoadResult(
        val requestId: String? = null,
        val adTemplateId: String? = null,
        val agentType: String? = null,
        val genericParams: Map<String, String> = emptyMap(),
    )

    /**
     * Non-null patch fields win and null ones keep the current value. genericParams is replaced
     * whole, only when the patch's map is non-empty. With no current loadResult, the patch is used
     * as is. Example: current requestId a plus patch agentType x gives requestId a and agentType
     * x.
     */
    fun mergeLoadResult(patch: LoadResult): LoadConfig {
        val snapshot = loadResult
        val merged =
            snapshot?.copy(
                requestId = patch.requestId ?: snapshot.requestId,
                adTemplateId = patch.adTemplateId ?: snapshot.adTemplateId,
                agentType = patch.agentType ?: snapshot.agentType,
                genericParams = if (patch.genericParams.isEmpty()) snapshot.genericParams else patch.genericParams,
            ) ?: patch
        return copy(loadResult = merged)
    }
}
