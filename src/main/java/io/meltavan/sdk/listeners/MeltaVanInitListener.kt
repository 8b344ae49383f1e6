package io.meltavan.sdk.listeners

import io.meltavan.sdk.models.MeltaVanError

/**
 * Listener for SDK initialization callbacks.
 */
interface MeltaVanInitListener {
  /**
   * Called when the SDK has been successfully initialized.
   */
  fun onInitSuccess()

  /**
   * Called when SDK initialization fails.
   *
   * @param error Details about the failure.
   */
  fun onInitFailure(error: MeltaVanError)
}
