// Stand-in for the IAB Open Measurement SDK (partner build com.iab.omid.library.velocity), which no registry serves.
package com.iab.omid.library.velocity.adsession;

import java.net.URL;

public final class VerificationScriptResource {
  private final String vendorKey;
  private final URL resourceUrl;
  private final String parameters;

  private VerificationScriptResource(String vendorKey, URL resourceUrl, String parameters) {
    this.vendorKey = vendorKey;
    this.resourceUrl = resourceUrl;
    this.parameters = parameters;
  }

  public static VerificationScriptResource createVerificationScriptResourceWithParameters(String vendorKey, URL resourceUrl, String parameters) {
    if (vendorKey == null || vendorKey.isEmpty() || resourceUrl == null || parameters == null || parameters.isEmpty()) throw new IllegalArgumentException("vendorKey, resourceUrl and parameters are required");
    return new VerificationScriptResource(vendorKey, resourceUrl, parameters);
  }

  public static VerificationScriptResource createVerificationScriptResourceWithoutParameters(URL resourceUrl) {
    if (resourceUrl == null) throw new IllegalArgumentException("resourceUrl is required");
    return new VerificationScriptResource(null, resourceUrl, null);
  }

  public String getVendorKey() {
    return vendorKey;
  }

  public URL getResourceUrl() {
    return resourceUrl;
  }

  public String getVerificationParameters() {
    return parameters;
  }
}
