/*
 * Extends the native ad request with rendering settings for an ad view: requested heights and a
 * visual configuration. Its Builder extends the base builder and overrides each inherited setter
 * only to narrow the return type. This lets chained calls keep the subclass type and still reach
 * withAdViewConfiguration and the subclass build(). The base constructor handles the shared
 * fields. The configuration is then flattened into an internal form, with a default color scheme
 * and typography filled in where none was set.
 */
package io.meltavan.sdk.models

import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewHeight
import io.meltavan.sdk.ads.theme.ad.AdColorScheme
import io.meltavan.sdk.ads.theme.ad.AdTypography
import io.meltavan.sdk.ads.theme.ad.config.AdViewConfiguration
import unnamed.InternalAdViewConfiguration

/**
 * The constructor is internal, so code outside the module obtains instances only through
 * Builder.build().
 */
class VelocityNativeAdViewRequest internal constructor(
    builder: Builder,
) : VelocityNativeAdRequest(builder) {
    /**
     * The builder has already normalized this list, and the property only reads it.
     */
    val adViewHeights: List<VelocityNativeAdViewHeight> = builder.adViewHeights

    val adViewConfiguration: AdViewConfiguration = builder.adViewConfiguration

    /**
     * Flattened copy of [adViewConfiguration] with a default color scheme and typography
     * filled in where none was set.
     */
    internal val internalAdViewConfiguration: InternalAdViewConfiguration =
        InternalAdViewConfiguration(
            colorScheme = adViewConfiguration.colorScheme ?: AdColorScheme(),
            adTypography = adViewConfiguration.adTypography ?: AdTypography(),
            darkTheme = adViewConfiguration.darkTheme,
            cornerRadiusDp = adViewConfiguration.cornerRadiusDp,
        )

    class Builder @JvmOverloads constructor(
        adUnitId: String,
        adViewHeights: List<VelocityNativeAdViewHeight> = emptyList(),
    ) : VelocityNativeAdRequest.Builder(adUnitId) {
        // Normalized once when the builder is created. No setter changes the heights afterwards.
        internal val adViewHeights: List<VelocityNativeAdViewHeight> =
            VelocityNativeAdViewHeight.normalize(adViewHeights)

        // Defaults to a fresh AdViewConfiguration, so the internal configuration can be built even
        // if withAdViewConfiguration is never called.
        internal var adViewConfiguration: AdViewConfiguration = AdViewConfiguration()

        // Through apply, the return type becomes this subclass Builder. Without the override,
        // chaining withPrompt would return the base Builder and hide withAdViewConfiguration.
        override fun withPrompt(prompt: String?) =
            apply {
                super.withPrompt(prompt)
            }

        override fun withAIResponse(aiResponse: String?) =
            apply {
                super.withAIResponse(aiResponse)
            }

        override fun withConversationHistory(conversationHistory: List<Map<String, Any?>>?) =
            apply {
                super.withConversationHistory(conversationHistory)
            }

        override fun withAdditionalContext(additionalContext: String?) =
            apply {
                super.withAdditionalContext(additionalContext)
            }

        override fun includePreliminaryText(includePreliminaryText: Boolean) =
            apply {
                super.includePreliminaryText(includePreliminaryText)
            }

        /**
         * Sets the visual configuration for the native ad view widget.
         *
         * This configuration controls color scheme, typography, dark theme override,
         * and corner radius for rendered ad views.
         */
        fun withAdViewConfiguration(adConfiguration: AdViewConfiguration) =
            apply {
                // Replaces the whole configuration, so the last call wins.
                this.adViewConfiguration = adConfiguration
            }

        // The narrowed return type gives callers the view request without a cast.
        override fun build(): VelocityNativeAdViewRequest = VelocityNativeAdViewRequest(this)
    }

    /**
     * Extends the base format with the heights and the configuration. History is still reported
     * only as a message count.
     */
    override fun toString(): String =
        "VelocityNativeAdViewRequest(" +
            "adUnitId=$adUnitId, " +
            "adViewHeights=$adViewHeights, " +
            "prompt=$prompt, " +
            "aiResponse=$aiResponse, " +
            "conversationHistory=${conversationHistory?.size ?: "null"} messages, " +
            "additionalContext=$additionalContext, " +
            "includePreliminaryText=$includePreliminaryText, " +
            "adConfiguration=$adViewConfiguration)"
}
