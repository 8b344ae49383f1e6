package io.meltavan.sdk.listeners

/**
 * Listener for interstitial ad callbacks.
 */
interface VelocityInterstitialAdListener : VelocityFullscreenAdListener
