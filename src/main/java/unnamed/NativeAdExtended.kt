/*
 * Pairs a NativeAd with its id, template, player envelope, optional video, and tracking and
 * verification lists, which default to empty.
 */
package unnamed

import io.meltavan.sdk.models.NativeAd

data class NativeAdExtended(
    val data: NativeAd,
    val id: String,
    val adTemplateId: String?,
    val agentType: String? = null,

    val clickTracking: List<String> = emptyList(),
    val impressionTracking: List<String> = emptyList(),
    val playerNative: NativeAdEnvelope,
    val video: AdCreative.Video? = null,
    val adVerifications: List<AdVerification> = emptyList(),
)
