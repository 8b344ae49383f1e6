/*
 * VelocityBannerAdSize describes a banner size in dp, together with a size-class string that maps
 * to an AdType. The constructor is private, so instances come only from the three presets and two
 * factories on the companion. equals and hashCode compare width, height and class together.
 */
package io.meltavan.sdk.models

import android.content.Context
import rounding.RoundingHelper
import unnamed.AdType

/**
 * Represents the size of a banner ad.
 */
class VelocityBannerAdSize private constructor(val widthDp: Int, val heightDp: Int, internal val sizeClass: String) {

    /**
     * Any other class maps to Adaptive, including "adaptive" from both factories.
     */
    internal val adType: AdType
        get() = when (sizeClass) {
            "banner" -> AdType.Banner
            "leaderboard" -> AdType.Leaderboard
            "mrec" -> AdType.Mrec
            else -> AdType.Adaptive
        }

    companion object {
        @JvmField
        val BANNER = VelocityBannerAdSize(320, 50, "banner")

        @JvmField
        val MREC = VelocityBannerAdSize(300, 250, "mrec")

        @JvmField
        val LEADERBOARD = VelocityBannerAdSize(728, 90, "leaderboard")

        @JvmStatic
        fun getAdaptiveBannerAdSize(context: Context, widthDp: Int): VelocityBannerAdSize {
            val clampedWidth = widthDp.coerceAtLeast(1)
            // Height follows the 320x50 ratio and is clamped to 32..90. For example, width 100
            // gives 15.625, which clamps to 32, and width 728 gives 113.75, which clamps to 90.
            val clampedHeight = RoundingHelper.round(clampedWidth * 50.0 / 320).coerceIn(32, 90)
            return VelocityBannerAdSize(clampedWidth, clampedHeight, "adaptive")
        }

        /**
         * Uses the "adaptive" class, so it equals an adaptive size with the same dimensions. Both
         * dimensions are raised to at least 1.
         */
        @JvmStatic
        fun custom(widthDp: Int, heightDp: Int): VelocityBannerAdSize =
            VelocityBannerAdSize(widthDp.coerceAtLeast(1), heightDp.coerceAtLeast(1), "adaptive")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VelocityBannerAdSize) return false
        return widthDp == other.widthDp && heightDp == other.heightDp && sizeClass == other.sizeClass
    }

    override fun hashCode(): Int = (widthDp * 31 + heightDp) * 31 + sizeClass.hashCode()

    override fun toString(): String = "VelocityBannerAdSize(${widthDp}x${heightDp}, $sizeClass)"
}
