package io.meltavan.sdk.models

/**
 * Immutable rewarded ad request descriptor.
 *
 * [additionalContext] is optional trimmed reward context; blank values are stored as null.
 */
class VelocityRewardedAdRequest internal constructor(
    builder: Builder,
) {
    val adUnitId: String = builder.adUnitId
    val additionalContext: String? = builder.additionalContext
    internal val vastTagUrl: String? = builder.vastTagUrl

    /** Builder for [VelocityRewardedAdRequest]. */
    class Builder(
        adUnitId: String,
    ) {
        /**
         * Trimmed once, when the builder is created.
         */
        internal val adUnitId: String = adUnitId.trim()

        internal var additionalContext: String? = null
        internal var vastTagUrl: String? = null

        /**
         * Sets optional trimmed reward context for rewarded-video fills.
         */
        fun withAdditionalContext(additionalContext: String?) =
            apply {
                // For example, "  bonus " becomes "bonus", while "" or "   " becomes null, so
                // blank context is never sent and toString omits it.
                this.additionalContext = additionalContext?.trim()?.takeIf { it.isNotEmpty() }
            }

        internal fun vastTagUrl(url: String?) = apply { this.vastTagUrl = null }

        /** Builds an immutable [VelocityRewardedAdRequest]. */
        fun build(): VelocityRewardedAdRequest = VelocityRewardedAdRequest(this)
    }

    override fun toString(): String =
        buildString {
            append("VelocityRewardedAdRequest(adUnitId=$adUnitId")
            // Null fields are left out of the string rather than printed as null.
            additionalContext?.let { append(", additionalContext=$it") }
            vastTagUrl?.let { append(", vastTagUrl=$it") }
            append(")")
        }
}
