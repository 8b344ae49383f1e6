package io.meltavan.sdk.models

/**
 * Represents a request to load a banner ad.
 */
class VelocityBannerAdRequest constructor(builder: Builder) {

    /** The ad unit ID for this request. */
    val adUnitId: String = builder.adUnitId

    /** The size of the banner ad. */
    val adSize: VelocityBannerAdSize = builder.adSize

    /** Optional additional context for the ad request. */
    val additionalContext: String? = builder.additionalContext

    /** Optional VAST tag URL for the ad request. */
    internal val vastTagUrl: String? = builder.vastTagUrl

    /**
     * Optional fields are appended only when non-null.
     */
    override fun toString(): String {
        return buildString {
            append("VelocityBannerAdRequest(adUnitId=$adUnitId, adSize=$adSize")
            additionalContext?.let { append(", additionalContext=$it") }
            vastTagUrl?.let { append(", vastTagUrl=$it") }
            append(")")
        }
    }

    /**
     * Builder for [VelocityBannerAdRequest].
     */
    class Builder(adUnitId: String, adSize: VelocityBannerAdSize) {
        /**
         * Trimmed here, so "  " becomes "" and load() rejects it as blank.
         */
        internal val adUnitId: String = adUnitId.trim()
        internal val adSize: VelocityBannerAdSize = adSize
        /**
         * No setter assigns this, so banner requests always carry a null VAST tag URL.
         */
        internal val vastTagUrl: String? = null
        internal var additionalContext: String? = null
            private set

        /**
         * Sets optional additional context.
         *
         * @param additionalContext Additional context string.
         * @return The current [Builder].
         */
        fun withAdditionalContext(additionalContext: String?): Builder {
            // Null, empty or whitespace-only input stores null, e.g. "  " gives null.
            this.additionalContext = additionalContext?.trim()?.takeIf { it.isNotEmpty() }
            return this
        }

        /**
         * Builds the [VelocityBannerAdRequest].
         *
         * @return A new [VelocityBannerAdRequest] instance.
         */
        fun build(): VelocityBannerAdRequest = VelocityBannerAdRequest(this)
    }
}
