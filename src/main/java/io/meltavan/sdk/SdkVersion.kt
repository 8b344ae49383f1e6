/*
 * Version constants; VERSION is what MeltaVan.sdkVersion reports.
 */
package io.meltavan.sdk

/**
 * SDK version constants.
 */
public object SdkVersion {
  public const val VERSION: String = "0.12.0"
  public const val BUNDLED_AD_PLAYER_VERSION: String = "0.12.0"
}
