package io.meltavan.sdk.listeners

import io.meltavan.sdk.models.VelocityFullscreenAd

/**
 * Listener for rewarded ad callbacks.
 *
 * Extends [VelocityFullscreenAdListener] with reward-specific callbacks.
 */
interface VelocityRewardedAdListener : VelocityFullscreenAdListener {

  /**
   * Called when the user has earned a reward.
   *
   * @param ad The ad that granted the reward.
   */
  fun onUserRewarded(ad: VelocityFullscreenAd)
}
