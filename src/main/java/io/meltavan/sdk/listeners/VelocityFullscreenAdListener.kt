package io.meltavan.sdk.listeners

import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.VelocityFullscreenAd

/**
 * Base listener for fullscreen ad callbacks (interstitial and rewarded).
 *
 * Use this to receive notifications about fullscreen ad lifecycle events.
 */
interface VelocityFullscreenAdListener {

  /**
   * Called when the ad has been successfully loaded.
   *
   * @param ad The loaded fullscreen ad.
   */
  fun onAdLoaded(ad: VelocityFullscreenAd)

  /**
   * Called when the ad failed to load.
   *
   * @param ad The fullscreen ad that failed to load.
   * @param error Details about the failure.
   */
  fun onAdFailedToLoad(ad: VelocityFullscreenAd, error: MeltaVanError)

  /**
   * Called when the ad has been displayed on screen.
   *
   * @param ad The ad that was shown.
   */
  fun onAdShown(ad: VelocityFullscreenAd) = Unit

  /**
   * Called when the ad is dismissed and the user returns to the app.
   *
   * @param ad The ad that was dismissed.
   */
  fun onAdDismissed(ad: VelocityFullscreenAd) = Unit

  /**
   * Called when the ad failed to show.
   *
   * @param ad The ad that failed to show.
   * @param error Details about the failure.
   */
  fun onAdFailedToShow(ad: VelocityFullscreenAd, error: MeltaVanError) = Unit

  /**
   * Called when an impression has been recorded for the ad.
   *
   * @param ad The ad for which the impression was recorded.
   */
  fun onAdImpression(ad: VelocityFullscreenAd) = Unit

  /**
   * Called when the ad has been clicked.
   *
   * @param ad The ad that was clicked.
   */
  fun onAdClicked(ad: VelocityFullscreenAd) = Unit
}
