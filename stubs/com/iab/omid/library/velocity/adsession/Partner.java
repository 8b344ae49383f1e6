// Stand-in for the IAB Open Measurement SDK (partner build com.iab.omid.library.velocity), which no registry serves.
package com.iab.omid.library.velocity.adsession;

public final class Partner {
  private final String name;
  private final String version;

  private Partner(String name, String version) {
    this.name = name;
    this.version = version;
  }

  public static Partner createPartner(String name, String version) {
    if (name == null || name.isEmpty() || version == null || version.isEmpty()) throw new IllegalArgumentException("Partner name and version are required");
    return new Partner(name, version);
  }

  public String getName() {
    return name;
  }

  public String getVersion() {
    return version;
  }
}
