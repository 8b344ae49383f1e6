package io.meltavan.sdk.listeners

import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.VelocityBannerAd

/**
 * Listener for banner ad callbacks.
 *
 * Use this to receive notifications about banner ad lifecycle events.
 */
interface VelocityBannerAdListener {

  /**
   * Called when the ad has been successfully loaded and is ready to display.
   *
   * @param ad The loaded banner ad.
   */
  fun onAdLoaded(ad: VelocityBannerAd)

  /**
   * Called when the ad failed to load.
   *
   * @param ad The banner ad that failed to load.
   * @param error Details about the failure.
   */
  fun onAdFailedToLoad(ad: VelocityBannerAd, error: MeltaVanError)

  /**
   * Called when the ad failed to show.
   *
   * @param ad The ad that failed to show.
   * @param error Details about the failure.
   */
  fun onAdFailedToShow(ad: VelocityBannerAd, error: MeltaVanError) = Unit

  /**
   * Called when an impression has been recorded for the ad.
   *
   * @param ad The ad for which the impression was recorded.
   */
  fun onAdImpression(ad: VelocityBannerAd) = Unit

  /**
   * Called when the ad has been clicked.
   *
   * @param ad The banner ad that was clicked.
   */
  fun onAdClicked(ad: VelocityBannerAd) = Unit
}
