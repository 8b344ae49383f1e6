package io.meltavan.sdk

import android.content.Context
import io.meltavan.sdk.listeners.MeltaVanInitListener
import io.meltavan.sdk.models.MeltaVanInitRequest

/**
 * Implemented by the MeltaVan object, which forwards each call to its delegate.
 */
public interface MeltaVanSdk {
  /**
   * SDK version string.
   */
  public val sdkVersion: String

  /**
   * Initialize the SDK with a typed config payload.
   */
  public fun initSDK(context: Context, initRequest: MeltaVanInitRequest, listener: MeltaVanInitListener): Unit

  /** Returns true once the SDK has completed initialization. */
  public fun isInitialized(): Boolean

  public fun setConsent(flag: Boolean): Unit

  public fun setDoNotSell(flag: Boolean): Unit

  /**
   * userId may be null; it is passed on to the delegate unchanged.
   */
  public fun setUserId(userId: String?): Unit
}
