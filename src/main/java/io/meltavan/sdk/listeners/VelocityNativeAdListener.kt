package io.meltavan.sdk.listeners

import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.VelocityNativeAd

/**
 * Listener for native ad callbacks.
 *
 * Use this to receive notifications about native ad lifecycle events.
 */
interface VelocityNativeAdListener {

  /**
   * Called when the native ad has been successfully loaded.
   *
   * @param nativeAd The loaded native ad.
   */
  fun onAdLoaded(nativeAd: VelocityNativeAd)

  /**
   * Called when the native ad failed to load.
   *
   * @param nativeAd The native ad that failed to load.
   * @param error Details about the failure.
   */
  fun onAdFailedToLoad(nativeAd: VelocityNativeAd, error: MeltaVanError)

  /**
   * Called when an impression has been recorded for the ad.
   *
   * @param nativeAd The ad for which the impression was recorded.
   */
  fun onAdImpression(nativeAd: VelocityNativeAd) = Unit

  /**
   * Called when the ad has been clicked.
   *
   * @param nativeAd The native ad that was clicked.
   */
  fun onAdClicked(nativeAd: VelocityNativeAd) = Unit
}
