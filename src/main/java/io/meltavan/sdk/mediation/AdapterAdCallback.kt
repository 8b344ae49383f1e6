package io.meltavan.sdk.mediation

/**
 * Callback for ad load results.
 */
interface AdapterAdCallback<T> {

  /**
   * Called when ad loads successfully.
   */
  fun onAdLoaded(adPayload: T)

  /**
   * Called when ad fails to load.
   */
  fun onAdFailed(error: String)

  /**
   * Called when user clicks the native ad.
   */
  fun onAdClicked()
}
