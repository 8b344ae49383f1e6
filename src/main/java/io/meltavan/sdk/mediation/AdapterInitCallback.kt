package io.meltavan.sdk.mediation

/**
 * Callback for adapter initialization.
 */
interface AdapterInitCallback {

  /**
   * Reports the outcome of MediationAdapter.initialize to the caller.
   */
  fun onSuccess()
  fun onFailure(error: String)
}
