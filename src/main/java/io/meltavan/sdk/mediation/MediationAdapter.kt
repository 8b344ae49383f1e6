package io.meltavan.sdk.mediation

import android.content.Context

/**
 * Interface that mediation network SDKs must implement.
 *
 * Each adapter wraps a third-party network and implements this interface
 * to integrate with the mediation system.
 *
 * @param T The native ad type this adapter produces.
 */
interface MediationAdapter<T> {

  /**
   * Human-readable name of the network.
   */
  fun getAdapterName(): String

  /**
   * Version of this adapter.
   */
  fun getAdapterVersion(): String

  /**
   * Version of the underlying network SDK.
   */
  fun getNetworkSdkVersion(): String

  /**
   * One-time SDK initialization.
   *
   * @param context Application context.
   * @param initParams Network-specific configuration.
   * @param callback Called when initialization succeeds or fails.
   */
  fun initialize(context: Context, initParams: Map<String, Any>, callback: AdapterInitCallback)

  /**
   * Generate a bidding token for server-side bidding.
   *
   * @param context Application context.
   * @param params Additional parameters.
   * @return Bidding token string.
   */
  fun getToken(context: Context, params: Map<String, Any>): String

  /**
   * Whether this adapter has been initialized.
   */
  fun isInitialized(): Boolean

  /**
   * Load a native ad from an ad payload.
   *
   * @param context Application context.
   * @param adPayload Opaque ad payload.
   * @return Parsed ad or failure with error message.
   */
  fun loadNativeAdFromPayload(context: Context, adPayload: String): AdPayloadResult<T>

  /**
   * Load an ad by network-specific ad unit ID.
   *
   * @param context Application context.
   * @param adUnitId Network-specific ad unit ID.
   * @param params Additional parameters.
   * @param callback Called with ad or error.
   */
  fun loadNativeAd(context: Context, adUnitId: String, params: Map<String, Any>, callback: AdapterAdCallback<T>)

  /**
   * Release resources and clean up.
   */
  fun destroy()
}
