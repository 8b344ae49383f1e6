package io.meltavan.sdk.models

/**
 * Represents a request to load an interstitial ad.
 */
class VelocityInterstitialAdRequest internal constructor(builder: Builder) {

    /** The ad unit ID for this request. */
    val adUnitId: String = builder.adUnitId

    /** Optional additional context for the ad request. */
    val additionalContext: String? = builder.additionalContext

    /** Optional VAST tag URL for the ad request. */
    internal val vastTagUrl: String? = builder.vastTagUrl

    /**
     * Optional fields appear only when non-null.
     */
    override fun toString(): String {
        return buildString {
            append("VelocityInterstitialAdRequest(adUnitId=$adUnitId")
            additionalContext?.let { append(", additionalContext=$it") }
            vastTagUrl?.let { append(", vastTagUrl=$it") }
            append(")")
        }
    }

    /**
     * Builder for [VelocityInterstitialAdRequest].
     */
    class Builder(adUnitId: String) {
        /**
         * Trimmed, so a whitespace-only id becomes empty.
         */
        internal val adUnitId: String = adUnitId.trim()
        /**
         * Always null: vastTagUrl() below stores nothing.
         */
        internal val vastTagUrl: String? = null
        internal var additionalContext: String? = null
            private set

        /**
         * Returns this builder for chaining; the argument is discarded.
         */
        internal fun vastTagUrl(url: String?) = apply {
            // The URL is ignored; the builder always reports no VAST tag.
        }

        /**
         * Sets optional additional context for the ad request.
         *
         * @param additionalContext Additional context string.
         * @return The current [Builder].
         */
        fun withAdditionalContext(additionalContext: String?): Builder {
            // Null, empty or whitespace-only input stores null, e.g. " x " gives "x" but "  "
            // gives null.
            this.additionalContext = additionalContext?.trim()?.takeIf { it.isNotEmpty() }
            return this
        }

        /**
         * Builds the [VelocityInterstitialAdRequest].
         *
         * @return A new [VelocityInterstitialAdRequest] instance.
         */
        fun build(): VelocityInterstitialAdRequest = VelocityInterstitialAdRequest(this)
    }
}
