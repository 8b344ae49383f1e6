package io.meltavan.sdk.models

/**
 * Common type of the fullscreen ads (interstitial and rewarded).
 */
interface VelocityFullscreenAd {

    /** Whether an ad is loaded and ready to be shown. */
    fun isReady(): Boolean

    /** Releases all resources held by this ad. */
    fun destroy()
}
