package io.meltavan.sdk

import unnamed.DeviceIdProvider
import unnamed.SdkLogger

/**
 * Entry point for mediation adapters to record their mediation name and
 * versions with the SDK.
 */
public object MeltaVanMediationBridge {

  /**
   * Records the mediation info and logs it.
   *
   * @param name Mediation SDK identifier.
   * @param adapterVersion Adapter version.
   * @param sdkVersion Mediation SDK version, if known.
   */
  @JvmStatic
  fun setMediationInfo(name: String, adapterVersion: String, sdkVersion: String?): Unit {
    // Stored on a shared object, so a later call overwrites earlier values; a null sdkVersion
    // replaces any earlier one.
    DeviceIdProvider.mediationName = name
    DeviceIdProvider.mediationAdapterVersion = adapterVersion
    DeviceIdProvider.mediationSdkVersion = sdkVersion
    SdkLogger.logPlain("", "Mediation info set: name=$name, adapterVersion=$adapterVersion, sdkVersion=$sdkVersion")
  }
}
